/*
 * Builds a Deals object from each image element of the deals feed, in document order, taking every
 * value from attributes only. Element and attribute names come from the XML constants.
 */
package com.ls.skiresort.model.xml.getdeals;

import com.ls.skiresort.domain.deals.Deals;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the deals feed (names in XML): one deal per "image" element, from its id, photo and url
 * attributes.
 */
public class DealsHandler extends DefaultHandler {

    private final List<Deals> deals = new ArrayList<Deals>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The name is compared without regard to case, and against localName only.
        if (XML.ELEMENT_IMAGE.equalsIgnoreCase(localName)) {
            Deals deal = new Deals();
            deal.setId(TextUtil.getLong(attributes.getValue(XML.ATTR_ID)));
            deal.setPhoto(TextUtil.getInteger(attributes.getValue(XML.ATTR_PHOTO)));
            deal.setUrl(attributes.getValue(XML.ATTR_URL));
            deals.add(deal);
        }
    }

    /**
     * Returns the live list itself, so deals from earlier parses with the same handler stay in it.
     */
    public List<Deals> getDeals() {
        return deals;
    }
}
