/*
 * Fetches a subject's videos on a new background thread for each call and exposes the result as
 * LiveData. The request goes to API_BASE_URL plus videos/ and the subject slug. Gson parses the
 * body as a list, and the thread posts that list, or null on any failure, to observers on the main
 * thread.
 */
package com.brisania.education.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brisania.education.models.VideoItem;
import com.brisania.education.utils.AppConstants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Holds the list of a subject's videos, fetched from the API.
 */
public class VideoViewModel extends ViewModel {

    private final MutableLiveData<List<VideoItem>> videoList = new MutableLiveData<>();

    public LiveData<List<VideoItem>> getVideoList() {
        return videoList;
    }

    /** GETs the subject's videos off the main thread and posts them; a failed fetch posts null. */
    public void fetchVideos(String token, Context context, String subSlug) {
        new Thread(() -> {
            List<VideoItem> items = null;
            try {
                HttpURLConnection connection = (HttpURLConnection)
                        new URL(AppConstants.API_BASE_URL + "videos/" + subSlug).openConnection();
                // With no token there is no Authorization header. If the server refuses with an
                // error status, getInputStream throws IOException, so null is posted.
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(),
                        StandardCharsets.UTF_8)) {
                    items = new Gson().fromJson(reader, new TypeToken<List<VideoItem>>() {
                    }.getType());
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
            // postValue is required off the main thread. If several posts land before the main
            // thread runs, observers see only the last one.
            videoList.postValue(items);
        }).start();
    }
}
