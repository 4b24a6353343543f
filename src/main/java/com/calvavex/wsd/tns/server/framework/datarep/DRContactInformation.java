/*
 * Holds a user's name, company, e-mail, split phone number and postal address, plus a reseller's
 * name, e-mail and split phone number, along with three boolean flags. All of these are plain
 * mutable fields, read and written through matching getters and setters. The no-argument
 * constructor starts every text field as an empty string, so a fresh object returns no null until
 * a setter stores one. The copy constructor and clone produce a separate object with the same
 * values. toString renders the text fields as a labelled multi-line report.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 *<p>Description: Contains the Contact information entered in the discovery portion of the application</p>
 */
public class DRContactInformation implements DRCloneable, Serializable {
    /**
     * Fixed serialization version, so a stream written by one build of this class can be read by
     * another as long as this value is kept when fields change compatibly.
     */
    static final long serialVersionUID = -5565795962408630470L;

    private String m_userFirstName;
    private String m_userLastName;
    private String m_userCompany;
    private String m_userEmail;
    private String m_userPhoneCountry;
    private String m_userPhoneArea;
    private String m_userPhoneNumber;
    private String m_userPhoneExtension;
    private String m_userAddress;
    private String m_userAddress2;
    private String m_userTown;
    private String m_userState;
    private String m_userZipCode;
    private String m_userCountry;
    /**
     * Starts true in the no-argument constructor; like the other two flags, it is left out of
     * toString.
     */
    private boolean m_userSpecified;
    private boolean m_userConsent;

    /**
     * The reseller fields are independent of the user fields, and setting them does not touch
     * m_resellerInfoEntered; that flag changes only through its own setter or the copy
     * constructor.
     */
    private String m_resellerName;
    private String m_resellerEmail;
    private String m_resellerPhoneCountry;
    private String m_resellerPhoneArea;
    private String m_resellerPhoneNumber;
    private String m_resellerPhoneExtension;
    /**
     * Starts false, unlike the two user flags, and is also omitted from toString.
     */
    private boolean m_resellerInfoEntered;

    /**
     * Empty strings rather than null let callers concatenate or compare the fields of a new object
     * without null checks; toString of a fresh object prints each label with nothing after it.
     */
    public DRContactInformation() {
        m_userFirstName = "";
        m_userLastName = "";
        m_userCompany = "";
        m_userEmail = "";
        m_userPhoneCountry = "";
        m_userPhoneArea = "";
        m_userPhoneNumber = "";
        m_userPhoneExtension = "";
        m_userAddress = "";
        m_userAddress2 = "";
        m_userTown = "";
        m_userState = "";
        m_userZipCode = "";
        m_userCountry ="";
        m_userSpecified = true;
        m_userConsent = true;

        m_resellerName = "";
        m_resellerEmail = "";
        m_resellerPhoneCountry = "";
        m_resellerPhoneArea = "";
        m_resellerPhoneNumber = "";
        m_resellerPhoneExtension = "";
        m_resellerInfoEntered = false;
    }

    /**
     * Copies field by field through the getters, so both objects share the same String references.
     * Because String is immutable, a later setter call on either object replaces only that
     * object's reference. A null argument throws NullPointerException at the first getter call.
     */
    public DRContactInformation(DRContactInformation oldContactInformation) {
        m_userFirstName = oldContactInformation.getUserFirstName();
        m_userLastName = oldContactInformation.getUserLastName();
        m_userCompany = oldContactInformation.getUserCompany();
        m_userEmail = oldContactInformation.getUserEmail();
        m_userPhoneCountry = oldContactInformation.getUserPhoneCountry();
        m_userPhoneArea = oldContactInformation.getUserPhoneArea();
        m_userPhoneNumber = oldContactInformation.getUserPhoneNumber();
        m_userPhoneExtension = oldContactInformation.getUserPhoneExtension();
        m_userAddress = oldContactInformation.getUserAddress();
        m_userAddress2 = oldContactInformation.getUserAddress2();
        m_userTown = oldContactInformation.getUserTown();
        m_userState = oldContactInformation.getUserState();
        m_userZipCode = oldContactInformation.getUserZipCode();
        m_userCountry = oldContactInformation.getUserCountry();
        m_userSpecified = oldContactInformation.getUserSpecified();
        m_userConsent = oldContactInformation.getUserConsent();

        m_resellerName = oldContactInformation.getResellerName();
        m_resellerEmail = oldContactInformation.getResellerEmail();
        m_resellerPhoneCountry = oldContactInformation.getResellerPhoneCountry();
        m_resellerPhoneArea = oldContactInformation.getResellerPhoneArea();
        m_resellerPhoneNumber = oldContactInformation.getResellerPhoneNumber();
        m_resellerPhoneExtension = oldContactInformation.getResellerPhoneExtension();
        m_resellerInfoEntered = oldContactInformation.getResellerInformationEntered();
    }

    /**
     * Builds the copy with the copy constructor instead of Object.clone, so no
     * CloneNotSupportedException is involved and the result is always a DRContactInformation with
     * the same field values.
     */
    public Object clone() {
        return new DRContactInformation(this);
    }

    public String getUserFirstName() {
        return m_userFirstName;
    }

    public String getUserLastName() {
        return m_userLastName;
    }

    public String getUserCompany() {
        return m_userCompany;
    }

    public String getUserEmail() {
        return m_userEmail;
    }

    public String getUserPhoneCountry() {
        return m_userPhoneCountry;
    }

    public String getUserPhoneArea() {
        return m_userPhoneArea;
    }

    public String getUserPhoneNumber() {
        return m_userPhoneNumber;
    }

    public String getUserPhoneExtension() {
        return m_userPhoneExtension;
    }

    public String getUserAddress() {
        return m_userAddress;
    }

    public String getUserAddress2() {
        return m_userAddress2;
    }

    public String getUserTown() {
        return m_userTown;
    }

    public String getUserState() {
        return m_userState;
    }

    public String getUserZipCode() {
        return m_userZipCode;
    }

    public String getUserCountry() {
        return m_userCountry;
    }

    /**
     * Boolean getters use the get prefix rather than is, and the copy constructor relies on them
     * to carry the flags across.
     */
    public boolean getUserSpecified() {
        return m_userSpecified;
    }

    public boolean getUserConsent() {
        return m_userConsent;
    }

    public String getResellerName() {
        return m_resellerName;
    }

    public String getResellerEmail() {
        return m_resellerEmail;
    }

    public String getResellerPhoneCountry() {
        return m_resellerPhoneCountry;
    }

    public String getResellerPhoneArea() {
        return m_resellerPhoneArea;
    }

    public String getResellerPhoneNumber() {
        return m_resellerPhoneNumber;
    }

    public String getResellerPhoneExtension() {
        return m_resellerPhoneExtension;
    }

    public boolean getResellerInformationEntered() {
        return m_resellerInfoEntered;
    }

    /**
     * Setters store the argument exactly as given, including null or untrimmed text; no validation
     * or formatting happens here, and a stored null later appears as the text "null" in toString.
     */
    public void setUserFirstName(String firstName) {
        m_userFirstName = firstName;
    }

    public void setUserLastName(String lastName) {
        m_userLastName = lastName;
    }

    public void setUserCompany(String company) {
        m_userCompany = company;
    }

    public void setUserEmail(String email) {
        m_userEmail = email;
    }

    public void setUserPhoneCountry(String phoneCountry) {
        m_userPhoneCountry = phoneCountry;
    }

    public void setUserPhoneArea(String phoneArea) {
        m_userPhoneArea = phoneArea;
    }

    public void setUserPhoneNumber(String phoneNumber) {
        m_userPhoneNumber = phoneNumber;
    }

    public void setUserPhoneExtension(String phoneExtension) {
        m_userPhoneExtension = phoneExtension;
    }

    public void setUserAddress(String address) {
        m_userAddress = address;
    }

    public void setUserAddress2(String address2) {
        m_userAddress2 = address2;
    }

    public void setUserTown(String town) {
        m_userTown = town;
    }

    public void setUserState(String state) {
        m_userState = state;
    }

    public void setUserZipCode(String zipCode) {
        m_userZipCode = zipCode;
    }

    public void setUserCountry(String country) {
        m_userCountry = country;
    }

    public void setUserSpecified(boolean conf) {
        m_userSpecified = conf;
    }

    public void setUserConsent(boolean warrantyAndUpdate) {
        m_userConsent = warrantyAndUpdate;
    }

    public void setResellerName(String name) {
        m_resellerName = name;
    }

    public void setResellerEmail(String email) {
        m_resellerEmail = email;
    }

    public void setResellerPhoneCountry(String resellerPhoneCountry) {
        m_resellerPhoneCountry = resellerPhoneCountry;
    }

    public void setResellerPhoneArea(String resellerPhoneArea) {
        m_resellerPhoneArea = resellerPhoneArea;
    }

    public void setResellerPhoneNumber(String resellerPhoneNumber) {
        m_resellerPhoneNumber = resellerPhoneNumber;
    }

    public void setResellerPhoneExtension(String resellerPhoneExtension) {
        m_resellerPhoneExtension = resellerPhoneExtension;
    }

    public void setResellerInformationEntered(boolean rIE) {
        m_resellerInfoEntered = rIE;
    }

    /**
     * Appends one "label: value" line per text field, user fields first and then reseller fields,
     * each ending in a newline, the last one included; the three boolean flags are not printed.
     * For a new object, the first line is "User first name: " followed directly by a newline.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("User first name: " + m_userFirstName + "\n");
        sb.append("User last name: " + m_userLastName + "\n");
        sb.append("User company: " + m_userCompany + "\n");
        sb.append("User e-mail: " + m_userEmail + "\n");

        // The four phone parts are printed as separate lines rather than joined, so an empty part
        // still shows its label.
        sb.append("User phone (country): " + m_userPhoneCountry + "\n");
        sb.append("User phone (area): " + m_userPhoneArea + "\n");
        sb.append("User phone (number): " + m_userPhoneNumber + "\n");
        sb.append("User phone (extension): " + m_userPhoneExtension + "\n");

        sb.append("User address: " + m_userAddress + "\n");
        sb.append("User address 2: " + m_userAddress2 + "\n");
        sb.append("User town: " + m_userTown + "\n");
        sb.append("User state: " + m_userState + "\n");
        sb.append("User zip code: " + m_userZipCode + "\n");
        sb.append("User country: " + m_userCountry + "\n");

        sb.append("Reseller name: " + m_resellerName + "\n");
        sb.append("Reseller e-mail: " + m_resellerEmail + "\n");

        sb.append("Reseller phone (country): " + m_resellerPhoneCountry + "\n");
        sb.append("Reseller phone (area): " + m_resellerPhoneArea + "\n");
        sb.append("Reseller phone (number): " + m_resellerPhoneNumber + "\n");
        sb.append("Reseller phone (extension): " + m_resellerPhoneExtension + "\n");

        return sb.toString();
    }
}
