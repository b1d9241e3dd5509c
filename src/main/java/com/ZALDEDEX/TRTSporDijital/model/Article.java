package com.ZALDEDEX.TRTSporDijital.model;

import com.ZALDEDEX.TRTSporDijital.model.vo.ArticleDescriptor;
import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;

import java.io.File;

/**
 * An article of a folio, as the folio's Folio.xml lists it. Its pages are known once ArticleParse
 * has read the article's own Folio.xml.
 */
public class Article extends FolioPart {
    private final String _id;
    private final String _title;
    private final File _root;

    private String _namedAnchor = null;
    private ArticleDescriptor _descriptor = null;

    /**
     * @param root The article's folder, which holds its Folio.xml and assets.
     */
    public Article(String id, String title, File root) {
        _id = id;
        _title = title;
        _root = root;
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public File getRoot() {
        return _root;
    }

    /** The name of the article's folder. */
    public String getLocalStorageId() {
        return _root.getName();
    }

    /**
     * Articles come only from folio packages, which the publisher makes, so their HTML is
     * trusted.
     */
    public boolean isTrustedContent() {
        return true;
    }

    /**
     * Sets the anchor that the article's HTML scrolls to when it is shown next.
     */
    public synchronized void setNamedAnchor(String namedAnchor) {
        _namedAnchor = namedAnchor;
    }

    /**
     * @return The anchor set last, or null; it is used once.
     */
    public synchronized String getAndResetNamedAnchor() {
        String namedAnchor = _namedAnchor;
        _namedAnchor = null;
        return namedAnchor;
    }

    /**
     * @return The pages read from the article's Folio.xml, or null while it has not been parsed.
     */
    public synchronized ArticleDescriptor getDescriptor() {
        return _descriptor;
    }

    public void updateWith(ModificationKey key, ArticleDescriptor descriptor) {
        checkKey(key);
        synchronized (this) {
            _descriptor = descriptor;
        }
    }
}
