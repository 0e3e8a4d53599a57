/*
 * Factory for a Volley RequestQueue that runs over BasicNetwork and delivers results through an
 * ExecutorDelivery. A stack passed in by the caller is used as it is. Otherwise a HurlStack
 * subclass is built, and when the flag is set it fits each HTTPS connection with a socket factory
 * that trusts one certificate.
 */
package com.soltelor.milemex.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.deliver.ExecutorDelivery;
import com.android.volley.httpstack.HttpStack;
import com.android.volley.httpstack.HurlStack;
import com.android.volley.network.BasicNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the request queue. With selfSignedCertificate, HTTPS connections trust the certificate
 * in the raw resource certificateRawId; it is read on the first HTTPS connection only.
 */
public class Volley {

    public static RequestQueue newRequestQueue(final Context context, HttpStack stack,
                                               final boolean selfSignedCertificate, final int certificateRawId) {
        // A stack passed in gets no certificate handling; selfSignedCertificate and
        // certificateRawId only affect the stack made here.
        if (stack == null) {
            stack = new HurlStack() {
                private SSLSocketFactory sslSocketFactory;

                @Override
                protected HttpURLConnection openConnection(URL url) throws IOException {
                    HttpURLConnection connection = super.openConnection(url);
                    // Plain HTTP connections, and HTTPS connections when the flag is off, keep the
                    // platform's default socket factory.
                    if (selfSignedCertificate && connection instanceof HttpsURLConnection) {
                        // The factory is cached only after it is built successfully. If trusting
                        // throws, the field stays null and the next HTTPS connection tries again.
                        if (sslSocketFactory == null) {
                            sslSocketFactory = trusting(context, certificateRawId);
                        }
                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                    }
                    return connection;
                }
            };
        }
        return new RequestQueue(new BasicNetwork(stack), new ExecutorDelivery());
    }

    private static SSLSocketFactory trusting(Context context, int certificateRawId) throws IOException {
        InputStream in = context.getResources().openRawResource(certificateRawId);
        try {
            // An empty keystore holding just this certificate makes the trust manager accept only
            // servers whose chain ends at it, not the system's authorities.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate; null randomness means the default
            // source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Wraps keystore, certificate and TLS setup errors in the single exception type that
            // openConnection declares.
            throw new IOException("Certificate not usable: " + e);
        } finally {
            // Closes the resource stream on both success and failure.
            in.close();
        }
    }
}
