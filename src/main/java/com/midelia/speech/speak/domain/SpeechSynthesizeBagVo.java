package com.midelia.speech.speak.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrier for a text to synthesize and the voice name to use.
 */
public class SpeechSynthesizeBagVo implements Parcelable {

  private String text;
  private String voiceName;

  public SpeechSynthesizeBagVo(String text, String voiceName) {
    this.text = text;
    this.voiceName = voiceName;
  }

  public String getText() {
    return text;
  }

  public String getVoiceName() {
    return voiceName;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setVoiceName(String voiceName) {
    this.voiceName = voiceName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(text);
    dest.writeString(voiceName);
  }

  /**
   * Reads text and then voiceName, the same order writeToParcel writes them.
   */
  public SpeechSynthesizeBagVo(Parcel in) {
    this.text = in.readString();
    this.voiceName = in.readString();
  }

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
