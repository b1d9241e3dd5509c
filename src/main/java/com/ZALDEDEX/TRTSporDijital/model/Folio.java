package com.ZALDEDEX.TRTSporDijital.model;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Dimension;
import com.ZALDEDEX.TRTSporDijital.foliomodel.SupportedOrientations;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioReaderException;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An issue of the magazine. The library server's data and the local state are stored in the
 * database; the content (articles, binding, orientations, page size) comes from the Folio.xml in
 * the folio's folder and is read when first needed.
 * <p>
 * Modifying methods take a key: the one handed to the folio's state-changing operation, or the
 * library model's current one (through FolioFactory). Each change is dispatched on the changed
 * signal.
 */
@DatabaseTable(tableName = "folios")
public class Folio extends ContentImpl {
    @DatabaseField(id = true)
    private String _id;
    @DatabaseField
    private String _productId;
    @DatabaseField
    private String _magazineTitle;
    @DatabaseField
    private String _folioNumber;
    @DatabaseField
    private Date _date;
    @DatabaseField
    private boolean _free;
    @DatabaseField
    private String _price;
    @DatabaseField
    private String _entitlementType;
    @DatabaseField
    private String _previewUrl;
    @DatabaseField
    private String _downloadUrl;
    @DatabaseField
    private boolean _stage;
    @DatabaseField
    private boolean _shouldPersist = true;
    /** -1 while not installed. Versions are not tracked, so an installed folio is version 0. */
    @DatabaseField
    private int _installedVersion = -1;
    @DatabaseField
    private boolean _viewable;
    @DatabaseField
    private String _volumeId;
    /** Path of the folio's folder, or null while it has none. */
    @DatabaseField
    private String _root;
    /** Until the folio is read, its position is {@link ScrollPosition#BEGINNING}. */
    @DatabaseField
    private int _focusIndex = ScrollPosition.BEGINNING.getFocusIndex();
    @DatabaseField
    private int _pageIndex;

    /** Null for a folio that the reader made from a folder outside the library. */
    private FolioFactory _factory;

    private boolean _contentLoaded = false;
    private SupportedOrientations _supportedOrientations = null;
    private boolean _rightBinding = false;
    private Dimension _pageSize = null;
    private List<Article> _articles = Collections.emptyList();
    private Map<String, FolioPart> _partsMap = Collections.emptyMap();

    private final SignalFactory.SignalImpl<List<PropertyChange<Folio>>> _changedSignal = new SignalFactory.SignalImpl<List<PropertyChange<Folio>>>();

    /**
     * ORMLite requires a no-arg constructor, though it creates its folios through FolioFactory.
     */
    private Folio() {
    }

    /** A library folio, created by FolioFactory. */
    Folio(FolioFactory factory, String id) {
        _factory = factory;
        _id = id;
    }

    /**
     * A folio with its content, as read from a top-level Folio.xml.
     *
     * @param articles The articles from left to right.
     */
    public Folio(String id, String magazineTitle, String folioNumber, SupportedOrientations supportedOrientations,
                 boolean rightBinding, Dimension pageSize, List<Article> articles) {
        _id = id;
        _magazineTitle = magazineTitle;
        _folioNumber = folioNumber;
        _contentLoaded = true;
        setContent(supportedOrientations, rightBinding, pageSize, articles);
    }

    public static Dao<Folio, String> getDao() throws SQLException {
        return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).getFolioDao();
    }

    /** Creates or updates the folio's row. */
    public synchronized void persist() throws SQLException {
        getDao().createOrUpdate(this);
    }

    public void unpersist() throws SQLException {
        getDao().delete(this);
    }

    public Signal<List<PropertyChange<Folio>>> getChangedSignal() {
        return _changedSignal;
    }

    @Override
    public boolean validateKey(ModificationKey key) {
        return super.validateKey(key) || (_factory != null && _factory.isLibraryKey(key));
    }

    @Override
    protected void propertyChanged(String propertyName, Object oldValue, Object newValue) {
        if (!Objects.equals(oldValue, newValue)) {
            _changedSignal.dispatch(PropertyChange.createList(this, propertyName, oldValue, newValue));
        }
    }

    // ------------------------------------------------------------------------
    // Content from Folio.xml
    // ------------------------------------------------------------------------

    private void setContent(SupportedOrientations supportedOrientations, boolean rightBinding, Dimension pageSize, List<Article> articles) {
        _supportedOrientations = supportedOrientations;
        _rightBinding = rightBinding;
        _pageSize = pageSize;
        _articles = articles;
        _partsMap = new LinkedHashMap<String, FolioPart>();
        for (Article article : articles) {
            article._folio = this;
            _partsMap.put(article.getId(), article);
        }
    }

    /**
     * Reads the Folio.xml in root; the content on disk is installed.
     */
    private void readContent(File root) throws FileNotFoundException, FolioReaderException {
        Folio read = _factory.readFolioXml(root);
        setContent(read._supportedOrientations, read._rightBinding, read._pageSize, read._articles);
        for (Article article : _articles) {
            article._installed = true;
        }
    }

    /**
     * A folio loaded from the database reads its content on first use. A failure leaves it
     * without content.
     */
    private synchronized void loadContent() {
        if (_contentLoaded) return;
        _contentLoaded = true;
        if (_root == null) return;

        try {
            readContent(new File(_root));
        } catch (FileNotFoundException e) {
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Folio.xml of folio %s was not found", _id);
        } catch (FolioReaderException e) {
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Folio.xml of folio %s could not be read", _id);
        }
    }

    /** @return The articles from left to right. */
    public synchronized List<Article> getArticles() {
        loadContent();
        return _articles;
    }

    /** @return The folio's parts (its articles) by id. */
    public synchronized Map<String, FolioPart> getPartsMap() {
        loadContent();
        return _partsMap;
    }

    public synchronized boolean isRightBinding() {
        loadContent();
        return _rightBinding;
    }

    public synchronized SupportedOrientations getSupportedOrientations() {
        loadContent();
        return _supportedOrientations;
    }

    public synchronized Dimension getPageSize() {
        loadContent();
        return _pageSize;
    }

    public synchronized File getRoot() {
        return _root == null ? null : new File(_root);
    }

    /**
     * Sets the folder that holds the folio's content and reads its Folio.xml; null removes the
     * content.
     */
    public void setRoot(ModificationKey key, File root) throws FileNotFoundException, FolioReaderException {
        checkKey(key);
        String newRoot = root == null ? null : root.getPath();
        String oldRoot;
        synchronized (this) {
            if (root == null) {
                setContent(null, false, null, Collections.<Article>emptyList());
            } else {
                readContent(root);
            }
            _contentLoaded = true;
            oldRoot = _root;
            _root = newRoot;
        }
        propertyChanged("root", oldRoot, newRoot);
    }

    /** The name of the folio's folder, or its id while it has none. */
    public synchronized String getLocalStorageId() {
        return _root == null ? _id : new File(_root).getName();
    }

    // ------------------------------------------------------------------------
    // Data from the library server
    // ------------------------------------------------------------------------

    public String getId() {
        return _id;
    }

    public synchronized String getProductId() {
        return _productId;
    }

    public void setProductId(ModificationKey key, String productId) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _productId;
            _productId = productId;
        }
        propertyChanged("productId", old, productId);
    }

    public synchronized String getMagazineTitle() {
        return _magazineTitle;
    }

    public void setMagazineTitle(ModificationKey key, String magazineTitle) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _magazineTitle;
            _magazineTitle = magazineTitle;
        }
        propertyChanged("magazineTitle", old, magazineTitle);
    }

    public synchronized String getFolioNumber() {
        return _folioNumber;
    }

    public void setFolioNumber(ModificationKey key, String folioNumber) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _folioNumber;
            _folioNumber = folioNumber;
        }
        propertyChanged("folioNumber", old, folioNumber);
    }

    public synchronized Date getDate() {
        return _date;
    }

    public void setDate(ModificationKey key, Date date) {
        checkKey(key);
        Date old;
        synchronized (this) {
            old = _date;
            _date = date;
        }
        propertyChanged("date", old, date);
    }

    public synchronized boolean isFree() {
        return _free;
    }

    public void setFree(ModificationKey key, boolean free) {
        checkKey(key);
        boolean old;
        synchronized (this) {
            old = _free;
            _free = free;
        }
        propertyChanged("free", old, free);
    }

    /** The price as the server shows it, or null. */
    public synchronized String getPrice() {
        return _price;
    }

    public void setPrice(ModificationKey key, String price) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _price;
            _price = price;
        }
        propertyChanged("price", old, price);
    }

    /** How the signed-in user is entitled to the folio, or null when not entitled. */
    public synchronized String getEntitlementType() {
        return _entitlementType;
    }

    public void setEntitlementType(ModificationKey key, String entitlementType) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _entitlementType;
            _entitlementType = entitlementType;
        }
        propertyChanged("entitlementType", old, entitlementType);
    }

    public synchronized String getPreviewUrl() {
        return _previewUrl;
    }

    public void setPreviewUrl(ModificationKey key, String previewUrl) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _previewUrl;
            _previewUrl = previewUrl;
        }
        propertyChanged("previewUrl", old, previewUrl);
    }

    public synchronized String getDownloadUrl() {
        return _downloadUrl;
    }

    public void setDownloadUrl(ModificationKey key, String downloadUrl) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _downloadUrl;
            _downloadUrl = downloadUrl;
        }
        propertyChanged("downloadUrl", old, downloadUrl);
    }

    /** Whether the folio is a staged one, not yet published. */
    public synchronized boolean isStage() {
        return _stage;
    }

    /**
     * False once the library server no longer lists the folio: it is then kept only while it is
     * installed, and deleted from the database at the next load otherwise.
     */
    public synchronized boolean shouldPersist() {
        return _shouldPersist;
    }

    public void setShouldPersist(ModificationKey key, boolean shouldPersist) {
        checkKey(key);
        boolean old;
        synchronized (this) {
            old = _shouldPersist;
            _shouldPersist = shouldPersist;
        }
        propertyChanged("shouldPersist", old, shouldPersist);
    }

    // ------------------------------------------------------------------------
    // Local state
    // ------------------------------------------------------------------------

    public synchronized int getInstalledVersion() {
        return _installedVersion;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        int installedVersion = installed ? 0 : -1;
        int old;
        synchronized (this) {
            old = _installedVersion;
            _installedVersion = installedVersion;
        }
        propertyChanged("installedVersion", old, installedVersion);
    }

    public synchronized boolean isViewable() {
        return _viewable;
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        checkKey(key);
        boolean old;
        synchronized (this) {
            old = _viewable;
            _viewable = viewable;
        }
        propertyChanged("viewable", old, viewable);
    }

    /** The id of the storage location that holds the folio's folder. */
    public synchronized String getVolumeId() {
        return _volumeId;
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        checkKey(key);
        String old;
        synchronized (this) {
            old = _volumeId;
            _volumeId = volumeId;
        }
        propertyChanged("volumeId", old, volumeId);
    }

    /** The reading position, saved by the viewer. */
    public synchronized ScrollPosition getScrollPosition() {
        return new ScrollPosition(_focusIndex, _pageIndex);
    }

    public synchronized void setScrollPosition(ScrollPosition scrollPosition) {
        _focusIndex = scrollPosition.getFocusIndex();
        _pageIndex = scrollPosition.getPageIndex();
    }
}
