/*
 * Keeps two mutable strings that can be written to a Parcel and rebuilt from one. writeToParcel
 * and the Parcel constructor must use the same field order, and CREATOR is the entry point the
 * platform uses to rebuild instances.
 */
package com.midelia.speech.speak.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for an utterance id and the text to synthesize under it.
 */
public class SpeechSynthesizeBagVo implements Parcelable {

  private String utteranceId;
  private String text;

  public SpeechSynthesizeBagVo(String utteranceId, String text) {
    this.utteranceId = utteranceId;
    this.text = text;
  }

  public String getUtteranceId() {
    return utteranceId;
  }

  public String getText() {
    return text;
  }

  public void setUtteranceId(String utteranceId) {
    this.utteranceId = utteranceId;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so this returns 0.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Either field may be null; writeString records the null and readString gives it back.
    dest.writeString(utteranceId);
    dest.writeString(text);
  }

  /**
   * Reads utteranceId and then text, the same order writeToParcel writes them.
   */
  public SpeechSynthesizeBagVo(Parcel in) {
    this.utteranceId = in.readString();
    this.text = in.readString();
  }

  /**
   * Parcelable requires a public static field named CREATOR; newArray only allocates, so every
   * slot starts null.
   */
  public static final Creator<SpeechSynthesizeBagVo> CREATOR = new Creator<SpeechSynthesizeBagVo>() {
    @Override
    public SpeechSynthesizeBagVo createFromParcel(Parcel source) {
      return new SpeechSynthesizeBagVo(source);
    }

    @Override
    public SpeechSynthesizeBagVo[] newArray(int size) {
      return new SpeechSynthesizeBagVo[size];
    }
  };
}
