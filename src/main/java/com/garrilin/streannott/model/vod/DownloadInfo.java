/*
 * Keeps an id, a list of download ids and an update time, and removes duplicate download ids on
 * both write and read. The list is changed in place, so the caller's list is altered too.
 */
package com.garrilin.streannott.model.vod;

import java.util.HashSet;
import java.util.List;

public class DownloadInfo {

    private String id;
    private List<String> downloadIds;
    private long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getDownloadIds() {
        // Lists of size 0 or 1 are skipped. Otherwise the ids pass through a HashSet, so
        // ["a","b","a"] becomes two entries in hash order and the original order is lost. clear
        // and addAll need a mutable list.
        if (downloadIds != null && downloadIds.size() > 1) {
            HashSet<String> hashSet = new HashSet<>(downloadIds);
            downloadIds.clear();
            downloadIds.addAll(hashSet);
        }
        return downloadIds;
    }

    public void setDownloadIds(List<String> downloadIds) {
        // The same in-place pass runs on the caller's list before it is stored, so it must be
        // mutable; clear on a fixed-size list such as one from Arrays.asList throws
        // UnsupportedOperationException.
        if (downloadIds != null && downloadIds.size() > 1) {
            HashSet<String> hashSet = new HashSet<>(downloadIds);
            downloadIds.clear();
            downloadIds.addAll(hashSet);
        }

        this.downloadIds = downloadIds;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
