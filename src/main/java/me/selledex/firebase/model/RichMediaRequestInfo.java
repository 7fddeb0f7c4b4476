/*
 * Prompt offering the user a list of choices: a title, the choices, the chosen value and a tag
 * object of any type, built with chained setters and parsed by a fromJson that returns null on
 * failure. Getters substitute empty values for nulls, and a factory builds a sample prompt with
 * one choice.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class RichMediaRequestInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "RichMediaRequestInfo";

    @Expose private String title;
    @Expose private List<InputChoiceData> choices;
    @Expose private String chosen;
    /**
     * Declared as Object, so Gson turns whatever JSON value it holds into generic maps, lists,
     * strings or numbers when parsing.
     */
    @Expose private Object tag;

    public static RichMediaRequestInfo fromJson(String json) {
        RichMediaRequestInfo res = null;
        try {
            res = JsonHelper.fromJson(json, RichMediaRequestInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    public RichMediaRequestInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public RichMediaRequestInfo setChoices(List<InputChoiceData> choices) {
        this.choices = choices;
        return this;
    }

    public RichMediaRequestInfo setChosen(String chosen) {
        this.chosen = chosen;
        return this;
    }

    public RichMediaRequestInfo setTag(Object o) {
        this.tag = o;
        return this;
    }

    public String getTitle() {
        return (title == null) ? "" : title;
    }

    /**
     * Returns a new empty list when unset, so adding to it does not change this object.
     */
    public List<InputChoiceData> getChoices() {
        return (choices == null) ? new ArrayList<InputChoiceData>() : choices;
    }

    public String getChosen() {
        return (chosen == null) ? "" : chosen;
    }

    /**
     * When unset, each call returns a fresh Object, so two calls give different objects.
     */
    public Object getTag() {
        return (tag == null) ? new Object() : tag;
    }

    public static final RichMediaRequestInfo formatRichMediaRequest() {
        List<InputChoiceData> choices = new ArrayList<>();
        choices.add(new InputChoiceData()
                .setCommand("@commandX")
                .setText("「Roo新年快樂～」")
                .setTag("tagX"));
        // The title joins the greeting text and the current time in milliseconds, so each call
        // gives a different title.
        return new RichMediaRequestInfo()
                .setTitle(String.format("%s'\n'%s",
                        "哺嚕～新年快樂～\n" +
                                "正月初一(行春)，大家今年一Roo發！從年頭發到年尾！\n" +
                                "（我一歲惹～走春嘴要甜喔！紅包才會大包拉！）",
                        System.currentTimeMillis()))
                .setChoices(choices);
    }
}
