/*
 * Binds answer-key rows in a RecyclerView. The item list sets the row count, and each row shows
 * the item text plus a correct-answer line and a user-answer line, both taken from their lists at
 * the same index. The three lists are stored as given, without copying, and are read again on
 * every bind. Subclasses only convert their own data into these three string lists.
 */
package com.brisania.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.education.R;

import java.util.List;

/**
 * Rows of an answer key: each item with the correct answer and the user's answer at its position.
 * An answer that is missing or empty is not shown. The other key adapters build on this one.
 */
public class MatchKeyAdapter extends RecyclerView.Adapter<MatchKeyAdapter.ViewHolder> {

    private final Context context;
    private final List<String> items;
    private final List<String> correctAnswers;
    private final List<String> userAnswers;

    public MatchKeyAdapter(Context context, List<String> items, List<String> correctAnswers,
                           List<String> userAnswers) {
        this.context = context;
        this.items = items;
        this.correctAnswers = correctAnswers;
        this.userAnswers = userAnswers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_key_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemTextView.setText(items.get(position));
        showAnswer(holder.correctView, R.string.key_correct, correctAnswers, position);
        showAnswer(holder.userView, R.string.key_user, userAnswers, position);
    }

    private void showAnswer(TextView view, int format, List<String> answers, int position) {
        // Both answer lists may be shorter than items. With three items and answers [A, ""], row 0
        // shows A, row 1 hides its line because the string is empty, and row 2 hides it because
        // the index is past the end.
        boolean shown = position < answers.size() && !answers.get(position).isEmpty();
        // Visibility is set on every bind, in both directions, because a recycled row may still
        // show a line from its earlier item.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            view.setText(context.getString(format, answers.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView itemTextView;
        final TextView correctView;
        final TextView userView;

        ViewHolder(View view) {
            super(view);
            itemTextView = view.findViewById(R.id.tv_key_item);
            correctView = view.findViewById(R.id.tv_key_correct);
            userView = view.findViewById(R.id.tv_key_user);
        }
    }
}
