/*
 * Host runner's network (stand-in for the device's way to the internet): the SDKs' outside services
 * are reached at the backend replacement where the app's api_endpoint setting points.
 * - Branch: the SDK takes its network layer from setBranchRemoteInterface; this one sends each of the
 *   SDK's requests (https://api.branch.io/v1/...) to <api_endpoint>/branch/v1/...
 * - Facebook Graph: the SDK opens https://graph.<domain>/... with HttpURLConnection and has no network
 *   hook; a URL handler set once per JVM sends graph.* requests to <api_endpoint>/graph/... over http
 *   (GraphConnection) and every other https URL to the JDK's own handler.
 */
package host;

import android.app.Application;

import com.lorvonia.lorvonia.R;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

final class HostNetwork {

    private static boolean graphMapped;

    private HostNetwork() {
    }

    /** Before the app starts: Branch and Facebook Graph go to the backend replacement. */
    static void connect(Application app) throws MalformedURLException {
        String endpoint = app.getString(R.string.api_endpoint);
        Branch.getInstance().setBranchRemoteInterface(new BranchToBackend(endpoint + "/branch"));
        mapGraph(endpoint + "/graph");
    }

    private static synchronized void mapGraph(final String target) throws MalformedURLException {
        if (graphMapped) {
            return;
        }
        graphMapped = true;
        final URL jdkHttps = new URL("https://localhost/"); // holds the JDK's https handler
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return url.getHost().startsWith("graph.") ? new GraphConnection(url, new URL(target + url.getFile()))
                            : new URL(jdkHttps, url.toExternalForm()).openConnection();
                }
            });
        } catch (Error setByAnEarlierSandbox) {
            // the JVM takes one factory: a test sandbox of another class loader set it already
        }
    }

    /**
     * A Graph request sent as Android's http stack sends it: the SDK asks every connection for chunked
     * streaming, which Android applies to a request body only, while the JDK's connection would make
     * a GET upload one. The settings are kept here and handed to the JDK's http connection when the
     * request goes out.
     */
    private static final class GraphConnection extends HttpURLConnection {
        private final URL target;
        private HttpURLConnection http;

        GraphConnection(URL url, URL target) {
            super(url);
            this.target = target;
        }

        @Override
        public void connect() throws IOException {
            if (http != null) {
                return;
            }
            http = (HttpURLConnection) target.openConnection();
            http.setRequestMethod(method);
            http.setDoOutput(doOutput);
            http.setConnectTimeout(getConnectTimeout());
            http.setReadTimeout(getReadTimeout());
            for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
                for (String value : header.getValue()) {
                    http.addRequestProperty(header.getKey(), value);
                }
            }
            if (doOutput && chunkLength != -1) {
                http.setChunkedStreamingMode(chunkLength);
            }
            connected = true;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            connect();
            return http.getOutputStream();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return http.getInputStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return http.getResponseCode();
        }

        @Override
        public InputStream getErrorStream() {
            return http == null ? null : http.getErrorStream();
        }

        @Override
        public String getHeaderField(String name) {
            return http == null ? null : http.getHeaderField(name);
        }

        @Override
        public void disconnect() {
            if (http != null) {
                http.disconnect();
            }
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }

    private static final class BranchToBackend extends BranchRemoteInterface {
        private final String base;

        BranchToBackend(String base) {
            this.base = base;
        }

        @Override
        public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
            return send(url, null);
        }

        @Override
        public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
            return send(url, payload);
        }

        private BranchResponse send(String url, JSONObject payload) throws BranchRemoteException {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + new URL(url).getFile()).openConnection();
                if (payload != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                return new BranchResponse(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8), status);
            } catch (IOException e) {
                throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
            }
        }
    }
}
