package com.ixmelia.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/** What the network tests share: waiting for an asynchronous request's answer. */
final class Answers {

    private Answers() {
    }

    /**
     * Sends an asynchronous request and waits on the main looper for its Response or failure
     * (null when neither came within 10 s).
     */
    static <T> Object await(Consumer<Callback<T>> request) throws InterruptedException {
        final Object[] result = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit) {
                result[0] = response;
            }

            @Override
            public void onFailure(Throwable t) {
                result[0] = t;
            }
        });
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
