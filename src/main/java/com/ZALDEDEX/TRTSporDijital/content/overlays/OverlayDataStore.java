package com.ZALDEDEX.TRTSporDijital.content.overlays;

import com.ZALDEDEX.TRTSporDijital.model.Article;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the overlays' data in memory, by article id and overlay id, for as long as it is kept.
 */
public class OverlayDataStore implements IOverlayDataStore
{
    private final Map<String, Object> _data = new HashMap<String, Object>();

    @Override
    public synchronized Object getData(Article article, String overlayId)
    {
        return _data.get(key(article, overlayId));
    }

    @Override
    public synchronized void setData(Article article, String overlayId, Object data)
    {
        _data.put(key(article, overlayId), data);
    }

    private static String key(Article article, String overlayId)
    {
        return article.getId() + "/" + overlayId;
    }
}
