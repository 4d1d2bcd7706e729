/*
 * Models one ticket type as a serializable bean built through its six-argument constructor, with
 * an id, counts of total and reserved tickets, a price, an image and localized info. Reading the
 * info goes through a private lookup that picks an entry from infos by the selected language and
 * logs each candidate. When infos is null or empty, it falls back to the single info passed in.
 */
package com.garrilin.streannott.model.reseller;

import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.List;

public class TicketType implements Serializable {

  private String id;
  private DataInfo info;
  private List<DataInfo> infos;
  private long totalTickets;
  private long reservedTickets;
  private long price;
  private String image;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public DataInfo getInfo() {
    return getInfo(getInfos());
  }

  public void setInfo(DataInfo info) {
    this.info = info;
  }

  public long getTotalTickets() {
    return totalTickets;
  }

  public void setTotalTickets(long totalTickets) {
    this.totalTickets = totalTickets;
  }

  public long getReservedTickets() {
    return reservedTickets;
  }

  public void setReservedTickets(long reservedTickets) {
    this.reservedTickets = reservedTickets;
  }

  public long getPrice() {
    return price;
  }

  public void setPrice(long price) {
    this.price = price;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public List<DataInfo> getInfos() {
    return infos;
  }

  public void setInfos(List<DataInfo> infos) {
    this.infos = infos;
  }

  /**
   * Sets every field but infos, so until setInfos is called, getInfo returns this info.
   */
  public TicketType(String id, DataInfo info, long totalTickets, long reservedTickets, long price, String image) {
    this.id = id;
    this.info = info;
    this.totalTickets = totalTickets;
    this.reservedTickets = reservedTickets;
    this.price = price;
    this.image = image;
  }

  /**
   * Matches only the upper-cased language code against the selected language. For example, code
   * "de" matches "DE" but not "de". With no match, the first entry wins.
   */
  private DataInfo getInfo(List<DataInfo> infos) {
    Logger.log("TicketType DataInfo getInfo");

    if (infos != null && infos.size() > 0) {
      for (DataInfo info : infos) {
        Logger.log("TicketType DataInfo getInfo " + info.getName());
        if (info.getLanguageCode().toUpperCase().equals(SharedPreferencesHelper.getSelectedLanguage())) {
          return info;
        }
      }
      return infos.get(0);
    }
    return this.info;
  }
}
