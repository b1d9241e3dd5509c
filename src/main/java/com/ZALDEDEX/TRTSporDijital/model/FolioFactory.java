package com.ZALDEDEX.TRTSporDijital.model;

import android.net.Uri;

import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioReaderException;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioXmlReader;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;
import com.j256.ormlite.table.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Creates the library's folios: new ones for the library update, and the ones ORMLite reads from
 * the database (it is the folio table's object factory). Its folios accept the library model's key
 * and read their Folio.xml through it.
 */
@Singleton
public class FolioFactory implements ObjectFactory<Folio> {
    private final Provider<LibraryModel> _libraryModel;
    private final FolioXmlReader _folioXmlReader;

    @Inject
    public FolioFactory(Provider<LibraryModel> libraryModel, FolioXmlReader folioXmlReader) {
        _libraryModel = libraryModel;
        _folioXmlReader = folioXmlReader;
    }

    /**
     * @return A folio that is not installed and has no content yet.
     */
    public Folio createFolio(String id) {
        return new Folio(this, id);
    }

    @Override
    public Folio createObject(Constructor<Folio> constructor, Class<Folio> dataClass) {
        return new Folio(this, null);
    }

    boolean isLibraryKey(ModificationKey key) {
        return _libraryModel.get().validateKey(key);
    }

    /**
     * Reads the top-level Folio.xml in a folio's folder.
     */
    Folio readFolioXml(File root) throws FileNotFoundException, FolioReaderException {
        return _folioXmlReader.readTopLevelFolioXml(new FileInputStream(new File(root, "Folio.xml")), Uri.fromFile(root));
    }
}
