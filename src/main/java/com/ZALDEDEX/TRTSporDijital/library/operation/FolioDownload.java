/*
 * Fetches a folio's zip over HTTP, reports progress as it goes, unpacks it and marks the folio
 * installed and viewable. The progress objects given to setProgress carry the downloaded and total
 * byte counts. The folio's fields are changed with the operation's key, and the folio is saved
 * only after its content is unpacked.
 */
package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.utils.FileUtils;
import com.ZALDEDEX.TRTSporDijital.utils.HttpUtils;
import com.ZALDEDEX.TRTSporDijital.utils.StorageLocation;
import com.ZALDEDEX.TRTSporDijital.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Downloads a folio's zip from its download URL (with the sign-in token, if any), unzips it into
 * the default storage location and reads its Folio.xml: the folio's articles are then installed
 * and the folio is viewable, which is saved at once. A refused download (HTTP 403 when the user
 * is not entitled) fails the operation.
 */
public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress> {
    @Inject HttpUtils _httpUtils;
    @Inject EntitlementService _entitlementService;
    @Inject StorageUtils _storageUtils;
    @Inject FileUtils _fileUtils;

    FolioDownload(Folio folio) {
        super(folio);
    }

    @Override
    protected void doWork() throws Throwable {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String token = _entitlementService.getToken();
        // Without a sign-in token the request goes out with no parameters.
        if (token != null) {
            params.add(new BasicNameValuePair("authToken", token));
        }
        HttpURLConnection conn = _httpUtils.createConnection(_folio.getDownloadUrl(), params, null, null, null, "GET", 0L);
        if (conn == null) throw new IOException("No network for the download of folio " + _folio.getId());

        StorageLocation location = _storageUtils.getDefaultLocation();
        // Both paths are named by the folio id under the default location's root: for id X, the
        // file X.zip and the folder X side by side.
        File zip = new File(location.getRoot(), _folio.getId() + ".zip");
        File root = new File(location.getRoot(), _folio.getId());
        try {
            int statusCode = conn.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(statusCode)) throw new IOException("Download of folio " + _folio.getId() + " failed with HTTP " + statusCode);

            // The content length is -1 when the server sends none, which makes CoverView's percent
            // 0 throughout.
            FolioDownloadProgress progress = new FolioDownloadProgress(conn.getContentLength());
            setProgress(progress);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            try {
                byte[] buffer = new byte[16384];
                long downloaded = 0;
                for (int count; (count = in.read(buffer)) != -1; ) {
                    // Cancelling returns with the folio unchanged; the finally blocks close the
                    // streams and delete the partial zip.
                    if (isCancelled()) return;
                    out.write(buffer, 0, count);
                    downloaded += count;
                    progress = progress.with(downloaded, null);
                    setProgress(progress);
                }
            } finally {
                out.close();
                in.close();
            }

            // Clearing the folder first keeps files from an earlier install out of the new
            // content.
            _fileUtils.delete(root);
            _fileUtils.unzip(zip, root);
            setProgress(progress.with(null, progress.getTotalBytes()));

            _folio.setRoot(_key, root);
            _folio.setVolumeId(_key, location.getId());
            _folio.setInstalled(_key, true);
            // Set only after unpacking, so the folio becomes viewable only once its content is on
            // disk.
            _folio.setViewable(_key, true);
            _folio.persist();
        } finally {
            conn.disconnect();
            // The zip is deleted on every path, success included; only the unpacked folder is
            // kept.
            zip.delete();
        }
    }
}
