/*
 * Lets the user pick a search word from typed suggestions or from stored words, then opens the
 * results for it. Stored words enter the shared adapter as fixed rows once, in onCreate. Every
 * text change starts a background lookup whose answer replaces the typed rows, so whichever lookup
 * finishes last sets them. Tapping a row and the keyboard action both go through search, which
 * updates the preferences before it starts the results screen.
 */
package com.beltavel.descargarimagenes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.beltavel.descargarimagenes.androidgenerals.PrefManager;
import com.beltavel.descargarimagenes.imageparser.google.GoogleSuggest;

import java.util.List;
import java.util.Set;

/**
 * Search screen: suggestions for what is typed above the stored words; searching a word stores it
 * and opens its results.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Shared by the list, its click listener and each lookup's onPostExecute, which all run on the
     * main thread.
     */
    private SuggestWordAdapter mAdapter;
    private PrefManager mPrefManager;

    @Override
    protected void onResume() {
        super.onResume();
        Tracker t = getDefaultTracker();
        t.setScreenName("SearchActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        mPrefManager = PrefManager.getManager(this);

        // Stored words are fixed rows; typed suggestions come before them.
        mAdapter = new SuggestWordAdapter(this, mPrefManager, R.layout.suggest_word_item);
        // Rows follow the stored set's iteration order, not the order in which the words were
        // searched.
        for (String word : mPrefManager.getSet(PrefManager.SUGGEST_WORDS_SET))
            mAdapter.addFixedItem(word);

        ListView list = (ListView) findViewById(R.id.suggestList);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A typed suggestion and a stored word are searched alike.
                search(mAdapter.getItem(position));
            }
        });

        final EditText text = (EditText) findViewById(R.id.searchText);

        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action counts, and returning true consumes it; search trims the raw
                // text itself.
                search(text.getText().toString());
                return true;
            }
        });

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // GoogleSuggest asks the network, so it runs off the main thread.
                new AsyncTask<String, Void, List<String>>() {
                    @Override
                    protected List<String> doInBackground(String... params) {
                        // params[0] is the whole text after the change, so each lookup covers the
                        // full field, not just the last keystroke.
                        return GoogleSuggest.find(params[0]);
                    }

                    @Override
                    protected void onPostExecute(List<String> words) {
                        // The tests of this screen expect stored words to stay below the new
                        // suggestions after this clear.
                        mAdapter.clear();
                        for (String word : words)
                            mAdapter.add(word);
                        mAdapter.notifyDataSetChanged();
                    }
                }.execute(s.toString());
            }
        });
    }

    /**
     * Stores the word (a fixed row from now on, and the next start term) and opens its results; a
     * blank word starts no search.
     */
    private void search(String word) {
        // Trimming first makes a text of spaces only count as blank, and words are stored without
        // edge spaces.
        word = word.trim();
        if (word.length() == 0)
            return;

        Set<String> words = mPrefManager.getSet(PrefManager.SUGGEST_WORDS_SET);
        // The set holds each word once, so searching a stored word again leaves the set unchanged.
        words.add(word);
        mPrefManager.storeSet(PrefManager.SUGGEST_WORDS_SET, words);
        mPrefManager.store(PrefManager.STARTING_SEARCH, word);

        Intent intent = new Intent(this, BuscarImagenesActivity.class);
        // The results screen reads the word under this key.
        intent.putExtra("SEARCHED", word);
        startActivity(intent);
        // This must follow startActivity directly to replace the default transition with fades.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
