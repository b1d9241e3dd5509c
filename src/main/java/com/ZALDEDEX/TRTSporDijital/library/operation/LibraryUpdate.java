/*
 * Runs on the executor's thread: doWork sends a GET with an optional auth token and
 * If-Modified-Since header, applyList then parses the XML reply and writes each listed folio's
 * fields with the owner's key, and only after that is the reply's Last-Modified stored. The key
 * comes from the owner at registration, because the operation is state-changing, so every model
 * write here depends on start having registered it first. A failure at any step leaves the stored
 * date as it was, so the next update asks for the list again.
 */
package com.ZALDEDEX.TRTSporDijital.library.operation;

import android.util.Xml;

import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.FolioFactory;
import com.ZALDEDEX.TRTSporDijital.utils.HttpUtils;
import com.ZALDEDEX.TRTSporDijital.utils.UriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * Gets the folio list from the library server (setting "Endpoints/Library") and brings the
 * library's folios in line with it: listed folios are added or updated, folios no longer listed
 * are removed unless they are downloaded. A 304 answer (nothing changed since the stored
 * last-modified date) changes nothing.
 */
public class LibraryUpdate extends Operation<Void> {
    @Inject HttpUtils _httpUtils;
    @Inject SettingsService _settingsService;
    @Inject EntitlementService _entitlementService;
    @Inject FolioFactory _folioFactory;

    private final LibraryModel _libraryModel;

    LibraryUpdate(LibraryModel libraryModel) {
        // True marks the operation as state-changing, which is what makes the owner provide _key;
        // every setter below passes that key.
        super(true);
        _libraryModel = libraryModel;
        setOwner(libraryModel);
    }

    @Override
    protected void doWork() throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Without a token the request goes out with no authToken parameter.
        String token = _entitlementService.getToken();
        if (token != null) {
            params.add(new BasicNameValuePair("authToken", token));
        }
        List<Header> headers = new ArrayList<Header>();
        // Null after a sign-in or sign-out, or before the first update, so no header is sent and
        // the server returns the whole list.
        String lastModified = _libraryModel.getServerLastModifiedDate();
        if (lastModified != null) {
            headers.add(new BasicHeader("If-Modified-Since", lastModified));
        }

        String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/Library"), "/folios");
        HttpURLConnection conn = _httpUtils.createConnection(url, params, null, headers, null, "GET", 0L);
        // A null connection is read as no network; the exception becomes the operation's
        // throwable.
        if (conn == null) throw new IOException("No network for the library update");
        try {
            int statusCode = conn.getResponseCode();
            // Returns before any folio is touched and before the stored date changes; the finally
            // block still disconnects.
            if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) return;
            if (!HttpUtils.isHttpSuccessful(statusCode)) throw new IOException("Library update failed with HTTP " + statusCode);

            // A sign-out cancels a running update: its list is then not applied.
            if (isCancelled()) return;
            InputStream stream = conn.getInputStream();
            try {
                applyList(stream);
            } finally {
                stream.close();
            }
            // Reached only after applyList succeeded. getHeaderField gives null when the reply has
            // no Last-Modified, which clears the stored date so the next update gets the whole
            // list.
            _libraryModel.setServerLastModifiedDate(_key, conn.getHeaderField("Last-Modified"));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads the list's folios into the library.
     */
    private void applyList(InputStream stream) throws Exception {
        // 'Z' is a quoted literal, not a zone, so the UTC time zone set next is what makes the
        // times read as UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        XmlPullParser xml = Xml.newPullParser();
        // A null encoding lets the parser detect it from the stream.
        xml.setInput(stream, null);
        xml.nextTag();
        // Any other root element throws and fails the update before any folio changes.
        xml.require(XmlPullParser.START_TAG, null, "folios");

        List<Folio> newFolios = new ArrayList<Folio>();
        Set<String> listedIds = new HashSet<String>();
        // nextTag returns END_TAG at the closing folios tag, which ends the loop.
        while (xml.nextTag() == XmlPullParser.START_TAG) {
            xml.require(XmlPullParser.START_TAG, null, "folio");

            String id = xml.getAttributeValue(null, "id");
            listedIds.add(id);
            // Known folios are updated in place; new ones are only collected and added in one call
            // after the loop.
            Folio folio = _libraryModel.getFolios().get(id);
            if (folio == null) {
                folio = _folioFactory.createFolio(id);
                newFolios.add(folio);
            }
            folio.setProductId(_key, xml.getAttributeValue(null, "productId"));
            folio.setMagazineTitle(_key, xml.getAttributeValue(null, "title"));
            folio.setFolioNumber(_key, xml.getAttributeValue(null, "folioNumber"));
            // A missing or malformed date throws and fails the whole update: folios updated
            // earlier in the loop keep their changes, but no new folio is added and the date is
            // not stored.
            folio.setDate(_key, dateFormat.parse(xml.getAttributeValue(null, "date")));
            // Anything but "true", ignoring case, including a missing attribute, gives false.
            folio.setFree(_key, Boolean.parseBoolean(xml.getAttributeValue(null, "free")));
            folio.setPrice(_key, xml.getAttributeValue(null, "price"));
            folio.setEntitlementType(_key, xml.getAttributeValue(null, "entitlementType"));
            folio.setPreviewUrl(_key, xml.getAttributeValue(null, "previewUrl"));
            folio.setDownloadUrl(_key, xml.getAttributeValue(null, "downloadUrl"));
            folio.setShouldPersist(_key, true);
            // Moves to the folio's end tag, so the loop's nextTag reaches the next folio or the
            // closing folios tag.
            xml.nextTag();
        }
        _libraryModel.addFolios(_key, newFolios);

        // A folio the server no longer lists stays only while it is downloaded.
        List<Folio> removedFolios = new ArrayList<Folio>();
        // New folios are in the map now, but all are listed, so the check below skips them.
        for (Folio folio : _libraryModel.getFolios().values()) {
            if (listedIds.contains(folio.getId())) continue;
            folio.setShouldPersist(_key, false);
            // An installed version of -1 or lower counts as not downloaded; other unlisted folios
            // stay in the model but are no longer persisted.
            if (folio.getInstalledVersion() <= -1) {
                removedFolios.add(folio);
                try {
                    folio.unpersist();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Could not delete folio %s", folio.getId());
                }
            }
        }
        if (!removedFolios.isEmpty()) {
            _libraryModel.removeFolios(_key, removedFolios);
        }
    }
}
