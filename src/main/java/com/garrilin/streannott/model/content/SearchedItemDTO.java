/*
 * A search query paired with the time it was made; equality and hashing depend on the query alone.
 */
package com.garrilin.streannott.model.content;

public class SearchedItemDTO {

    private String query;
    private long createdDate;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * createdDate is ignored, so the same query made at two times compares equal and a HashSet
     * keeps only one; the match is case-sensitive, and two null queries are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchedItemDTO that = (SearchedItemDTO) o;
        return query != null ? query.equals(that.query) : that.query == null;
    }

    @Override
    public int hashCode() {
        // A null query hashes to 0, which keeps this consistent with equals treating two nulls as
        // equal.
        return query != null ? query.hashCode() : 0;
    }
}
