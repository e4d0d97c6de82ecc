/*
 * Keeps a locally cached splash image in step with the server. checkSplash asks the API for the
 * splash settings, stores the display duration, and clears both keys when the server has no image.
 * It calls downloadSplash only when the image id differs from the stored one. downloadSplash
 * writes the image into the app's files directory and records the new id once the file is written.
 * Both methods use the application's preferences and do their work in asynchronous Retrofit
 * callbacks.
 */
package br.com.dalrevo.b2news.application;

import android.content.Context;

import br.com.dalrevo.b2news.rest.model.Splash;
import br.com.dalrevo.b2news.util.ErrorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EBean
public class SplashHandler {

    /**
     * Preference keys in the application's preferences; a 0 under either means no image or no
     * duration.
     */
    public static final String SPLASH_IMAGE_ID = "splash_image_id";
    public static final String SPLASH_DURATION = "splash_duration";

    @App
    B2Application application;
    @RootContext
    Context context;

    /**
     * A signed-in session sends its company id, which must parse as an integer or parseInt throws;
     * otherwise the fixed id 74 is sent.
     */
    public void checkSplash() {
        // Obter se tem splash
        B2Application.getApi().getNewsService().getSplash(B2Application.getSessionHandler().isAuthenticated() ? Integer.parseInt(B2Application.getSessionHandler().getCompanyId()) : 74)
                .enqueue(new Callback<Splash>() {
                    @Override
                    public void onResponse(Call<Splash> call, Response<Splash> response) {

                        if (response.isSuccessful()) {
                            Splash splash = response.body();
                            int fileId = splash.getImageFileId();

                            if (fileId != 0) {
                                // The duration is converted to milliseconds and rounded down, for
                                // example 2.5 becomes 2500.
                                int duration = (int)Math.floor(splash.getDuration() * 1000.0f);
                                application.getPreferences().edit().putInt(SPLASH_DURATION, duration).apply();

                                // Downloads only on a changed id; a stored 0 means any nonzero id
                                // triggers a download.
                                int storedFileId = application.getPreferences().getInt(SPLASH_IMAGE_ID, 0);
                                if (fileId != storedFileId) {
                                    downloadSplash(fileId);
                                }
                            }
                            else {
                                // The server has no image, so both keys reset to 0.
                                application.getPreferences().edit().putInt(SPLASH_IMAGE_ID, 0).apply();
                                application.getPreferences().edit().putInt(SPLASH_DURATION, 0).apply();
                            }
                        }
                        else {
                            // An error response is logged and the stored values stay as they were.
                            ErrorManager.getInstance().log("ContentValues", response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Splash> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    public void downloadSplash(int fileId) {

        B2Application.getApi().getNewsService().getSplashImage(74).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // Retrofit gives a null body for error responses, so those write nothing.
                        if ( body != null )
                        {
                            try {
                                File internalStorage = context.getFilesDir();
                                // Always the same file, so each download overwrites the previous
                                // image.
                                File file = new File(internalStorage.getPath() + File.separator + "splash");

                                int count;
                                byte data[] = new byte[4096];

                                // Both streams are closed on every path, a failed copy included.
                                try (InputStream input = body.byteStream();
                                     OutputStream output = new FileOutputStream(file)) {
                                    while ((count = input.read(data)) != -1) {
                                        output.write(data, 0, count);
                                    }

                                    output.flush();
                                }

                                // The id is stored only after the copy finishes, so a failed write
                                // keeps the old id and the next check tries again.
                                application.getPreferences().edit().putInt(SPLASH_IMAGE_ID, fileId).apply();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }
}
