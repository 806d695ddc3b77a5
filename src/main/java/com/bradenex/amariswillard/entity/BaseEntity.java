/*
 * Gson-mapped base for server records. The id and the creation date arrive as nested objects keyed
 * "$oid" and "$date", and are read through the two inner classes. The date can also be shown as a
 * short relative time.
 */
package com.bradenex.amariswillard.entity;

import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity implements Serializable{
    @SerializedName("_id")
    private IdClass id;

    @SerializedName("CreatedDate")
    private EntityDate createdDate;

    private String result;

    public void setId(String id) {
        this.id = new IdClass(id);
    }

    /**
     * Reads through the nested id object, so this throws NullPointerException when the record had
     * no "_id" and setId was never called.
     */
    public String getId() {
        return id.getOId();
    }

    public EntityDate getCreatedDate() {
        return createdDate;
    }

    public String getResult() {
        return result;
    }

    public class IdClass extends BaseEntity {
        @SerializedName("$oid")
        private String oId;

        public IdClass(String id) {
            this.oId = id;
        }

        public String getOId() {
            return oId;
        }
    }

    public class EntityDate extends BaseEntity {
        @SerializedName("$date")
        private long date;

        public EntityDate(long date) {
            this.date = date;
        }

        public long getDate() {
            return date;
        }

        public String getTimeAgo() {
            long curTime = System.currentTimeMillis();
            // third argument is the minimum resolution in milliseconds
            CharSequence time = DateUtils.getRelativeTimeSpanString(date, curTime, 16384L);
            // Plural forms are replaced before singular ones, or "5 seconds" would become "5ss".
            // For example, "3 hours ago" becomes "3H ago" and "Yesterday" becomes "1D ago". Only
            // these English words are matched, so other wording passes through unchanged.
            return time.toString().replace(" seconds", "s").replace(" second", "s").replace(" minutes", "m").replace(" minute", "m")
                    .replace(" hours", "H").replace(" hour", "H").replace("Yesterday", "1D ago").replace(" days", "D")
                    .replace(" months", "M").replace(" month", "M").replace(" years", "Y").replace(" year", "Y");
        }
    }
}
