package com.dortefen.database.room.datadbdao;

import com.dortefen.database.client.model.PromptBean;

import java.util.List;

/**
 * Room DAO of the suggest table (stored search suggestions).
 */
public abstract class RoomSuggestDao {

    /**
     * Suggestions whose key or pinyin starts with the text.
     */
    public abstract List<PromptBean> getSuggests(String text);

    public abstract void insertSuggests(List<PromptBean> suggests);
}
