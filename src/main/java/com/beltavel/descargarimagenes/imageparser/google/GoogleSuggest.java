/*
 * Fetches autocomplete suggestions for a word from the suggest service and caches each word's list
 * in a static map, so repeated lookups skip the network. The reply is split on commas, and each
 * piece that contains the word is kept after stripping quotes and brackets.
 */
package com.beltavel.descargarimagenes.imageparser.google;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GoogleSuggest {
    private static HashMap<String,List<String>> hMap = new HashMap<>();

    public static List<String> find(String word){
        // First we look into the cache
        List<String> words;
        if (hMap.containsKey(word)){
            words = hMap.get(word);
        } else{
            words = new LinkedList<>();
            // An empty word returns a fresh empty list without any request and without caching.
            if (word.length() == 0){
                return words;
            }
            try {
                String w = LazyGoogleImageCatalog.getDownloadedPage(LazyGoogleImageCatalog.searchHost("http://suggestqueries.google.com")+"/complete/search?client=firefox&q="+word.replace(" ","+"));
                String[] p = w.split(",");
                Log.d("TAG",w);
                for (int i = 0; i < p.length ; ++i){
                    String curr = p[i];
                    int startp = curr.indexOf(word);
                    if (startp>=0){
                        // For the piece "cat toys" and word cat, startp is 1 and substring(1, 9)
                        // drops the closing quote, giving cat toys; the match is case-sensitive
                        // and uses the word with its spaces.
                        String newWord = curr.substring(startp,curr.length()-1).replace("\"","").replace("]","").replace("[","");
                        words.add(newWord);
                    }
                    hMap.put(word,words);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return words;
    }
}
