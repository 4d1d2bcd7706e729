/*
 * Holds a VMAP document parsed from a raw XML string, and keeps that string for getVmapXml. parse
 * needs the parser at the document start and the root element to be <VMAP>. It checks the root's
 * first attribute as the version, then reads child elements, storing Extensions and handing each
 * AdBreak to adBreakList. It returns on the end of the document.
 */
package com.brightcove.iab.vmap;

import android.util.Log;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VMAP extends XppBase {
  private static final String TAG = VMAP.class.getSimpleName();

  private String version;
  private List<AdBreak> adBreakList = new ArrayList<AdBreak>();
  private Extensions extensions;
  private final String vmapXml;

  public String getVersion() {
    return version;
  }

  public VMAP(String vmapXml) throws XmlPullParserException {
    super(getParser(vmapXml));
    this.vmapXml = vmapXml;
  }

  public List<AdBreak> getAdBreakList() {
    return adBreakList;
  }

  public Extensions getExtensions() {
    return extensions;
  }

  public String getVmapXml() {
    return vmapXml;
  }

  @Override
  public final void parse() throws XmlPullParserException {
    // parse must run on a parser that has not been advanced, and one that has is rejected before
    // anything is read.
    if (xpp.getEventType() != XmlPullParser.START_DOCUMENT) {
      throwException("Document is not in start state.");
    }

    int xmlPullParserEvent;

    xmlPullParserEvent = getNextElementEvent();
    if (xmlPullParserEvent == XmlPullParser.START_TAG) {
      String tagName = xpp.getName();
      if (!xpp.getName().equals("VMAP")) {
        throwException(String
            .format("Invalid <VMAP> document: did not start well.  Expected <VMAP>, found: <%s>.",
                tagName));
      }
    } else {
      throwException("Invalid <VMAP> document: did not start well.");
    }

    // Only the attribute at index 0 is examined. If another attribute comes first, that
    // attribute's name goes to processUnexpectedAttribute and version stays null.
    String attributeName = xpp.getAttributeName(0);
    String attributeValue;
    attributeValue = xpp.getAttributeValue(0);
    if (attributeName.equals("version")) {
      this.version = attributeValue;

      // Versions 1.0 and 1.0.1 pass silently. Any other value, for example 2.0, is logged as a
      // warning and throws only when strict is set, so in non-strict mode the unsupported version
      // is still stored.
      if (attributeValue.equals("1.0") || attributeValue.equals("1.0.1")) {
        // this version is supported
      } else {
        String msg = String.format("Unexpected version: %s", attributeValue);
        Log.w(TAG, msg);
        if (strict) {
          throwException(msg);
        }
      }
    } else {
      processUnexpectedAttribute(attributeName);
    }

    while (true) {
      xmlPullParserEvent = getNextElementEvent();
      switch (xmlPullParserEvent) {
        case XmlPullParser.START_TAG: {
          String tagName = xpp.getName();
          if (tagName.equals("Extensions")) {
            extensions = getElement("Extensions", Extensions.class, extensions);
          } else if (tagName.equals("AdBreak")) {
            // adBreakList is passed in rather than reassigned, so getAdBreakList returns this same
            // list object.
            processInlineElementList(tagName, AdBreak.class, adBreakList);
          } else {
            processUnexpectedElement(tagName);
          }

          break;
        }

        // An end tag is handed to finish with the expected name VMAP. The loop then keeps reading,
        // so the return happens on the END_DOCUMENT event that follows.
        case XmlPullParser.END_TAG: {
          finish(xmlPullParserEvent, "VMAP");
          break;
        }

        case XmlPullParser.END_DOCUMENT: {
          return;
        }

        // Any event other than a start tag, an end tag or the end of the document is rejected.
        default: {
          throwException("Unsupported parsing event encountered.");
          break;
        }
      }
    }
  }
}
