/*
 * Holds the text of a bug report and serializes it under the JSON key "Text".
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a bug report.
 */
public class BugReport {

    @SerializedName("Text")
    @Expose
    private String Text;

    public void setText(String text) {
        Text = text;
    }
}
