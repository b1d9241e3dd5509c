package com.ZALDEDEX.TRTSporDijital.model.vo;

import com.ZALDEDEX.TRTSporDijital.foliomodel.Tile;

import java.util.List;

/**
 * An article's pages as its Folio.xml lists them: one tile per page in each orientation, in order.
 * An orientation the article is not laid out for has no tiles.
 */
public class ArticleDescriptor {
    public final List<Tile> portraitTiles;
    public final List<Tile> landscapeTiles;

    public ArticleDescriptor(List<Tile> portraitTiles, List<Tile> landscapeTiles) {
        this.portraitTiles = portraitTiles;
        this.landscapeTiles = landscapeTiles;
    }
}
