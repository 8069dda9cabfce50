/*
 * Plain data holder for a result made of a total count, an incomplete-results flag and a list of
 * ClipData.Item entries.
 */
package com.dalbenix.arttraining.upload;

import android.content.ClipData;

import java.util.ArrayList;
import java.util.List;

public class RetrofitBean {

    /**
     * Boxed type, so it is null until set. It is read and written only through getTotalCount and
     * setTotalCount.
     */
    private Integer total_count;
    private Boolean incompleteResults;

    public Integer getTotalCount() {
        return total_count;
    }

    public void setTotalCount(Integer totalCount) {
        this.total_count = totalCount;
    }

    public Boolean getIncompleteResults() {
        return incompleteResults;
    }

    public void setIncompleteResults(Boolean incompleteResults) {
        this.incompleteResults = incompleteResults;
    }

    /**
     * Starts empty and is never replaced, and getItems hands out this same list, so callers fill
     * it directly.
     */
    private List<ClipData.Item> items = new ArrayList<>();

    public List<ClipData.Item> getItems() {
        return items;
    }
}
