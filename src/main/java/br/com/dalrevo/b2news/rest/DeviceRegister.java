/*
 * Registers this device's Firebase Instance ID token with the backend. register asks Firebase for
 * the token asynchronously. On success it builds a Device from the given context, attaches the
 * token and posts it through AuthService with a Retrofit enqueue, so the call returns before
 * either step finishes. Token errors are logged and end the flow, server rejections go to
 * ErrorManager, and transport failures go to Crashlytics and the log.
 */
package br.com.dalrevo.b2news.rest;

import android.content.Context;
import android.util.Log;

import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.Device;
import br.com.dalrevo.b2news.rest.service.AuthService;
import br.com.dalrevo.b2news.util.ErrorManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceRegister {

    private static final String TAG = DeviceRegister.class.getSimpleName();

    /**
     * The listener keeps the context and uses it only after the token arrives, so the context must
     * still be valid when Firebase calls back.
     */
    public static void register(final Context context) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed token task stops here, so nothing is sent to the backend
                        // without a token.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        final String token = task.getResult().getToken();
                        Log.d(TAG, "Firebase IID: " + token);
                        AuthService service = B2Application.getApi().getAuthService();
                        Device device = new Device();
                        device.fillFromDevice(context);
                        device.setGcmToken(token);
                        service.registerDevice(device).enqueue(new Callback<Device>() {
                            @Override
                            public void onResponse(Call<Device> call, Response<Device> response) {
                                // isSuccessful covers only HTTP 200 to 299; any other status, such
                                // as 400 or 500, is passed to ErrorManager.log.
                                if (response.isSuccessful()) {
                                    Log.d(TAG, "Registered FCM: " + token);
                                } else {
                                    ErrorManager.getInstance().log(TAG, response);
                                }
                            }

                            @Override
                            public void onFailure(Call<Device> call, Throwable t) {
                                Crashlytics.logException(t);
                                Log.e(TAG, "Error registering device: " + t.getMessage(), t);
                            }
                        });
                    }
                });
    }

}
