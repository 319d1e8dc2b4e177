/*
 * Builds a list of Department objects, each with its DepartmentItem entries, from SAX events over
 * directory XML. All data comes from attributes at element start; text and end events are ignored.
 * Each item element joins the most recently opened department, so document order sets the
 * grouping.
 */
package com.ls.skiresort.domain.profile.directory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryXmlHandler extends DefaultHandler {

    private final List<Department> departments = new ArrayList<Department>();

    public List<Department> getResult() {
        return departments;
    }

    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Names are compared case-insensitively on localName, which SAX fills only when the parser
        // is namespace-aware; any other element is skipped.
        if (XmlElements.DEPARTMENT.equalsIgnoreCase(localName)) {
            parseDepartmentAttrs(attributes);
        } else if (XmlElements.ITEM.equalsIgnoreCase(localName)) {
            parseDepartmentItemAttrs(attributes);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    }

    private void parseDepartmentAttrs(Attributes theAttributes) {
        Department result = new Department();

        String title = theAttributes.getValue(XmlElements.TITLE);
        result.setTitle(title);

        departments.add(result);
    }

    private void parseDepartmentItemAttrs(Attributes theAttributes) {
        DepartmentItem result = new DepartmentItem();

        // A missing attribute gives null from getValue, so that field stays null.
        String name = theAttributes.getValue(XmlElements.NAME);
        result.setName(name);

        String number = theAttributes.getValue(XmlElements.NUMBER);
        result.setNumber(number);

        String yelpLink = theAttributes.getValue(XmlElements.YELP_LINK);
        result.setYelpLink(yelpLink);

        Department lastDepartment = getLastDepartment();

        lastDepartment.getItems().add(result);
    }

    private Department getLastDepartment() {
        // If an item appears before any department, the list is empty and get(-1) throws
        // IndexOutOfBoundsException.
        return departments.get(departments.size() - 1);
    }

}
