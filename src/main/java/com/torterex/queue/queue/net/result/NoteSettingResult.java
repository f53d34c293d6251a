/*
 * Settings reply; Gson maps the dotted key print.prom_text onto printPromText, which a Java field
 * name cannot spell.
 */
package com.torterex.queue.queue.net.result;

import com.google.gson.annotations.SerializedName;

public class NoteSettingResult extends BaseResult{
    public SettingsBean settings;

    public static class SettingsBean {
        @SerializedName("print.prom_text")
        public String printPromText;
    }
}
