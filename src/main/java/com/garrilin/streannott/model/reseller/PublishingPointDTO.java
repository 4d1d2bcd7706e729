/*
 * Describes the recording and playback settings of a stream source as a serializable mutable bean.
 * It holds whether recording, time shift and user recording are allowed, the archive and DVR
 * lengths, and two type strings. Each accessor reads or writes one field, and toString lists them
 * all.
 */
package com.garrilin.streannott.model.reseller;

import java.io.Serializable;

public class PublishingPointDTO implements Serializable {

  /**
   * The primitive boolean flags default to false, so an unset flag reads as false.
   */
  private boolean recordingAvailability;
  /**
   * Boxed, so an archive length can be absent, unlike dvrDuration, which is a primitive and reads
   * as 0 when unset.
   */
  private Long recordingArchiveHours;
  private long dvrDuration;
  private boolean timeShiftAvailability;
  private boolean userCanRecord;
  /**
   * Both type fields are free strings; no set of values is enforced here.
   */
  private String externalStreamType;
  private String type;

  public boolean isRecordingAvailability() {
    return recordingAvailability;
  }

  public void setRecordingAvailability(boolean recordingAvailability) {
    this.recordingAvailability = recordingAvailability;
  }

  public Long getRecordingArchiveHours() {
    return recordingArchiveHours;
  }

  public void setRecordingArchiveHours(Long recordingArchiveHours) {
    this.recordingArchiveHours = recordingArchiveHours;
  }

  public long getDvrDuration() {
    return dvrDuration;
  }

  public void setDvrDuration(long dvrDuration) {
    this.dvrDuration = dvrDuration;
  }

  public boolean isTimeShiftAvailability() {
    return timeShiftAvailability;
  }

  public void setTimeShiftAvailability(boolean timeShiftAvailability) {
    this.timeShiftAvailability = timeShiftAvailability;
  }

  public boolean isUserCanRecord() {
    return userCanRecord;
  }

  public void setUserCanRecord(boolean userCanRecord) {
    this.userCanRecord = userCanRecord;
  }

  public String getExternalStreamType() {
    return externalStreamType;
  }

  public void setExternalStreamType(String externalStreamType) {
    this.externalStreamType = externalStreamType;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    // Quotes the two string fields but not the numbers or flags, so a null type prints as 'null'
    // inside quotes.
    return "PublishingPointDTO{" +
            "recordingAvailability=" + recordingAvailability +
            ", recordingArchiveHours=" + recordingArchiveHours +
            ", dvrDuration=" + dvrDuration +
            ", timeShiftAvailability=" + timeShiftAvailability +
            ", userCanRecord=" + userCanRecord +
            ", externalStreamType='" + externalStreamType + '\'' +
            ", type='" + type + '\'' +
            '}';
  }
}
