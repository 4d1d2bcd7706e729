/*
 * Plain mutable holder for one recording's metadata, with no behaviour beyond getters and setters
 * that read and write a field directly. Every field except the file extension starts out null, and
 * all flags and numbers are boxed types, so callers must be ready for null as a distinct "not set"
 * state. The extension starts as "mp4".
 */
package com.garrilin.streannott.model.content;

import java.util.Date;
import java.util.List;

public class Recording {

	private String id;
	private String status;
	private String statusMessage;
	/**
	 * Boxed Boolean, so this flag and the others in this class can be null as well as true or
	 * false; unboxing one in an if or a && throws NullPointerException when it is null.
	 */
	private Boolean inUserVideos;
	private Boolean success;
	private Long size;
	private String userId;
	private String userVideoId;
	
	private String serverIp;
	private Boolean storeUserRec;
	private Boolean userInitRec;
	private String recordingFileName;

	/**
	 * The only field with an initial value: written without a leading dot, and kept until a setter
	 * call replaces it, which may also set it to null.
	 */
	private String recordingFileExt ="mp4";
	private Boolean recordingAvailability;
	private String publishingPointName;
	/**
	 * Both lists are stored and returned as the same reference, with no copy made, so changes a
	 * caller makes to a list it passed in or got back show up in this object.
	 */
	private List<String> recordingStreamNames;
	private List<Integer> bitrates;
	private String  channelId;
	/**
	 * A mutable java.util.Date handed over by reference in both directions, so calling setTime on
	 * the returned object changes this recording's value too.
	 */
	private Date deleteToDate;
	
	
	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Boolean getInUserVideos() {
		return inUserVideos;
	}

	public void setInUserVideos(Boolean inUserVideos) {
		this.inUserVideos = inUserVideos;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public Boolean getStoreUserRec() {
		return storeUserRec;
	}

	public void setStoreUserRec(Boolean storeUserRec) {
		this.storeUserRec = storeUserRec;
	}

	public Boolean getUserInitRec() {
		return userInitRec;
	}

	public void setUserInitRec(Boolean userInitRec) {
		this.userInitRec = userInitRec;
	}

	public Boolean getRecordingAvailability() {
		return recordingAvailability;
	}

	public void setRecordingAvailability(Boolean recordingAvailability) {
		this.recordingAvailability = recordingAvailability;
	}

	public String getPublishingPointName() {
		return publishingPointName;
	}

	public void setPublishingPointName(String publishingPointName) {
		this.publishingPointName = publishingPointName;
	}

	public List<String> getRecordingStreamNames() {
		return recordingStreamNames;
	}

	public void setRecordingStreamNames(List<String> recordingStreamNames) {
		this.recordingStreamNames = recordingStreamNames;
	}

	public List<Integer> getBitrates() {
		return bitrates;
	}

	public void setBitrates(List<Integer> bitrates) {
		this.bitrates = bitrates;
	}

	public String getRecordingFileName() {
		return recordingFileName;
	}

	public void setRecordingFileName(String recordingFileName) {
		this.recordingFileName = recordingFileName;
	}

	public String getRecordingFileExt() {
		return recordingFileExt;
	}

	/**
	 * Accepts any string, including null, with no check that it matches a known extension.
	 */
	public void setRecordingFileExt(String recordingFileExt) {
		this.recordingFileExt = recordingFileExt;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public Date getDeleteToDate() {
		return deleteToDate;
	}

	public void setDeleteToDate(Date deleteToDate) {
		this.deleteToDate = deleteToDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserVideoId() {
		return userVideoId;
	}

	public void setUserVideoId(String userVideoId) {
		this.userVideoId = userVideoId;
	}

	
}
