/*
 * Decides whether a track choice can be offered, and builds the dialog for it. Both paths use
 * rendererIndex, which reads the selector's current mapped track info, so the answer changes as
 * the player learns its tracks. The dialog recomputes the index when it is built rather than
 * storing it.
 */
package com.brisania.education.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brisania.education.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

/**
 * The track (quality) dialog of the video player.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** True once the selector knows a video or audio renderer that has tracks. */
    public static boolean canShow(DefaultTrackSelector selector) {
        return rendererIndex(selector) != C.INDEX_UNSET;
    }

    /** A dialog for the tracks of the video renderer (else the audio one); listener on dismiss. */
    public static DialogFragment create(DefaultTrackSelector selector,
                                       DialogInterface.OnDismissListener listener) {
        TrackDialog dialog = new TrackDialog();
        dialog.selector = selector;
        dialog.listener = listener;
        return dialog;
    }

    private static int rendererIndex(DefaultTrackSelector selector) {
        MappedTrackInfo info = selector.getCurrentMappedTrackInfo();
        int audio = C.INDEX_UNSET;
        // Before tracks are known the info is null, the loop is skipped, and the result is
        // INDEX_UNSET.
        for (int i = 0; info != null && i < info.getRendererCount(); i++) {
            if (info.getTrackGroups(i).length == 0) {
                continue;
            }
            if (info.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                // The first video renderer that has tracks wins at once; audio is only a fallback.
                // Renderers [video with no groups, audio, video] give index 2.
                return i;
            }
            // Only the first audio renderer that has tracks is remembered.
            if (info.getRendererType(i) == C.TRACK_TYPE_AUDIO && audio == C.INDEX_UNSET) {
                audio = i;
            }
        }
        return audio;
    }

    public static class TrackDialog extends DialogFragment {
        DefaultTrackSelector selector;
        DialogInterface.OnDismissListener listener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new TrackSelectionDialogBuilder(requireContext(),
                    getString(R.string.track_dialog_title), selector, rendererIndex(selector)).build();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // The listener is told after the fragment has handled its own dismissal.
            listener.onDismiss(dialog);
        }
    }
}
