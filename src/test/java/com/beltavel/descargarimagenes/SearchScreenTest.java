/*
 * Checks the search screen: stored words as fixed rows under typed suggestions, searching a word,
 * deleting a stored word and removing rows by position. openSearch stores the given words before
 * it launches the app. It then opens the search screen from the results screen's navigate menu.
 */
package com.beltavel.descargarimagenes;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavel.descargarimagenes.androidgenerals.PrefManager;

import org.junit.Test;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchScreenTest extends AppHarness {

    private SearchActivity openSearch(String... storedWords) {
        // Set.of throws on repeated words, so callers must pass each word once; passing no words
        // stores an empty set.
        PrefManager.getManager(context()).storeSet(PrefManager.SUGGEST_WORDS_SET, Set.of(storedWords));
        BuscarImagenesActivity results = startApp().get();
        shadowOf(results).clickMenuItem(R.id.navigate);
        return next(results, SearchActivity.class).get();
    }

    @Test
    public void typingShowsSuggestionsAboveStoredWords() throws Exception {
        SearchActivity search = openSearch("lake");
        ListView list = (ListView) search.findViewById(R.id.suggestList);

        ((EditText) search.findViewById(R.id.searchText)).setText("red");
        // Three suggestions for red from the stub, plus the one stored word.
        waitFor(() -> list.getCount() == 4);
        assertEquals("red", list.getItemAtPosition(0));
        assertEquals("red rose", list.getItemAtPosition(1));
        assertEquals("red car", list.getItemAtPosition(2));
        assertEquals("lake", list.getItemAtPosition(3));
    }

    @Test
    public void searchingAWordOpensItsResultsAndBecomesTheStartTerm() throws Exception {
        SearchActivity search = openSearch();
        EditText text = (EditText) search.findViewById(R.id.searchText);
        text.setText("  ");
        // A blank word must start nothing.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());

        text.setText("sunset");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        BuscarImagenesActivity results = next(search, BuscarImagenesActivity.class).get();
        GridView grid = (GridView) results.findViewById(R.id.GridImagenes);
        assertEquals("sunset", results.getTitle().toString());
        // The stub has one result for sunset.
        waitFor(() -> grid.getCount() == 1);
        // The set was stored empty, so sunset is its only word.
        assertEquals(Set.of("sunset"), PrefManager.getManager(context()).getSet(PrefManager.SUGGEST_WORDS_SET));
        // A new launch searches the stored start term.
        assertEquals("sunset", startApp().get().getTitle().toString());
    }

    @Test
    public void aFixedRowsDeleteButtonForgetsTheWord() throws Exception {
        SearchActivity search = openSearch("lake");
        ListView list = (ListView) search.findViewById(R.id.suggestList);
        // Waits until the row view exists before reading it.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("lake", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        // Removes the row and the stored word at once.
        list.getChildAt(0).findViewById(R.id.delButton).performClick();
        assertEquals(0, list.getCount());
        assertEquals(Set.of(), PrefManager.getManager(context()).getSet(PrefManager.SUGGEST_WORDS_SET));
    }

    @Test
    public void removingATypedRowsPositionRemovesNothing() {
        PrefManager prefs = PrefManager.getManager(context());
        prefs.storeSet(PrefManager.SUGGEST_WORDS_SET, Set.of("lake"));
        SuggestWordAdapter adapter = new SuggestWordAdapter(context(), prefs, R.layout.suggest_word_item);
        adapter.add("red");
        // Typed rows come before fixed rows, so red is at 0 and lake at 1.
        adapter.addFixedItem("lake");

        // Position 0 is the typed red row, so nothing changes.
        adapter.removeFixedItem(0);
        assertEquals(2, adapter.getCount());
        assertEquals(Set.of("lake"), prefs.getSet(PrefManager.SUGGEST_WORDS_SET));

        // Position 1 is the fixed lake row, which is removed.
        adapter.removeFixedItem(1);
        assertEquals("red", adapter.getItem(0));
        assertEquals(1, adapter.getCount());
    }
}
