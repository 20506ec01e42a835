/*
 * Holds one member's profile as 63 String properties plus a list of gallery images, each with a
 * plain field and setter and most with a getter. No accessor parses, trims, validates or defaults
 * a value, so what is set is exactly what is read back, and an unset property reads as null. Being
 * Serializable, an instance can travel as an intent extra and be rebuilt on the other side.
 * RegistrationPersonalInformationActivity takes it from the "ProfileModel" extra and prefills its
 * fifteen form fields from these getters.
 */
package com.ralneza.winmatrimony.model;

import com.ralneza.winmatrimony.GalleryImages;

import java.io.Serializable;
import java.util.List;

/**
 * One member's profile as the server sends it. It rides in intents as a Serializable extra.
 */
public class ProfilesModel implements Serializable {
    /**
     * With no serialVersionUID declared, Java computes one from the class structure. Adding,
     * removing or renaming a field therefore changes the serialized form, and a stream written
     * with the old shape can no longer be read.
     */
    private String age;
    private String albumCount;
    private String annualIncome;
    private String birthTime;
    /**
     * Blood group is prefilled into the registration form, where it is optional and may come back
     * empty.
     */
    private String bloodGroup;
    private String brother;
    /**
     * Names such as brothersMattied and occupassion are kept as spelled, because default
     * serialization matches fields by name and renaming one changes the stored form.
     */
    private String brothersMattied;
    private String caste;
    private String chevvaiDosham;
    private String company;
    /**
     * City and district feed the registration form, which refuses to submit while either is empty.
     */
    private String currentCity;
    private String currentDistrict;
    private String dayOfBirth;
    /**
     * Kept as entered text, and no check of any date format happens here or in the registration
     * form.
     */
    private String dob;
    private String doorNo;
    private String education;
    private String educationDetail;
    private String educationID;
    private String email;
    private String employeeIn;
    private String familyStatus;
    private String fatherName;
    private String fatherOccupation;
    private String gothram;
    /**
     * Height and weight are text like every other property, so "5.6" or "" are both kept as they
     * are, and any arithmetic needs the caller to parse first.
     */
    private String height;
    private String horoscope;
    private String horoscopeStatus;
    private String houseName;
    /**
     * id and matrimonyID are independent fields, and setting one never changes the other.
     */
    private String id;
    private String image;
    private String interestID;
    /**
     * The flag-like properties are Strings, not booleans, so callers compare them with equals
     * rather than ==.
     */
    private String isInterestSent;
    private String isProfileVerified;
    private String isShortlisted;
    private String lagnam;
    private String landlineNo;
    private String languages;
    private String livingCountry;
    /**
     * Prefilled into a field whose popup offers four labels. A stored value outside those four is
     * shown and sent unchanged unless the user picks again.
     */
    private String maritalStatus;
    private String matrimonyID;
    private String motherName;
    private String motherOccupation;
    private String name;
    private String nativeDistrict;
    private String nativePlace;
    private String occupassion;
    private String orderOfBirth;
    private String physicalStatus;
    private String pincode;
    private String placeOfBirth;
    /**
     * The registration form requires the primary mobile number, while the secondary number may be
     * empty.
     */
    private String primaryMobile;
    private String rasi;
    private String secondaryMobile;
    private String shortlistID;
    private String sister;
    private String sisterMarried;
    private String star;
    private String starID;
    private String street;
    private String subcaste;
    private String thisaiIruuppu;
    private String weight;
    private String winSymbol;
    /**
     * The only non-String property. Serializing the model requires the list implementation and
     * every element to be Serializable, or writing the extra throws NotSerializableException.
     */
    private List<GalleryImages> galleryImages;

    /**
     * Returns the stored text, or null if setAge was never called.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        // Each setter simply replaces the field, so setting null clears a value that was set
        // earlier.
        this.age = age;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    /**
     * The registration form copies this into its blood group field as it is.
     */
    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getBrother() {
        return brother;
    }

    public void setBrother(String brother) {
        this.brother = brother;
    }

    public String getBrothersMattied() {
        return brothersMattied;
    }

    public void setBrothersMattied(String brothersMattied) {
        this.brothersMattied = brothersMattied;
    }

    public String getCaste() {
        return caste;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    public String getChevvaiDosham() {
        return chevvaiDosham;
    }

    public void setChevvaiDosham(String chevvaiDosham) {
        this.chevvaiDosham = chevvaiDosham;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentDistrict() {
        return currentDistrict;
    }

    public void setCurrentDistrict(String currentDistrict) {
        this.currentDistrict = currentDistrict;
    }

    public String getDayOfBirth() {
        return dayOfBirth;
    }

    public void setDayOfBirth(String dayOfBirth) {
        this.dayOfBirth = dayOfBirth;
    }

    /**
     * The registration screen shows this as the date of birth, and its check only requires some
     * text.
     */
    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEducationDetail(String educationDetail) {
        this.educationDetail = educationDetail;
    }

    public String getEducationID() {
        return educationID;
    }

    public void setEducationID(String educationID) {
        this.educationID = educationID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmployeeIn() {
        return employeeIn;
    }

    public void setEmployeeIn(String employeeIn) {
        this.employeeIn = employeeIn;
    }

    public String getFamilyStatus() {
        return familyStatus;
    }

    public void setFamilyStatus(String familyStatus) {
        this.familyStatus = familyStatus;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherOccupation() {
        return fatherOccupation;
    }

    public void setFatherOccupation(String fatherOccupation) {
        this.fatherOccupation = fatherOccupation;
    }

    public String getGothram() {
        return gothram;
    }

    public void setGothram(String gothram) {
        this.gothram = gothram;
    }

    /**
     * Returned as text for display, and the registration form requires it before submitting.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public String getHoroscopeStatus() {
        return horoscopeStatus;
    }

    public void setHoroscopeStatus(String horoscopeStatus) {
        this.horoscopeStatus = horoscopeStatus;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The image reference is returned as stored, and nothing here checks its form.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInterestID(String interestID) {
        this.interestID = interestID;
    }

    /**
     * Like the other flags, this is the text that was set, and null when none was.
     */
    public String getIsInterestSent() {
        return isInterestSent;
    }

    public void setIsInterestSent(String isInterestSent) {
        this.isInterestSent = isInterestSent;
    }

    public String getIsProfileVerified() {
        return isProfileVerified;
    }

    public void setIsProfileVerified(String isProfileVerified) {
        this.isProfileVerified = isProfileVerified;
    }

    public String getIsShortlisted() {
        return isShortlisted;
    }

    public void setIsShortlisted(String isShortlisted) {
        this.isShortlisted = isShortlisted;
    }

    public String getLagnam() {
        return lagnam;
    }

    public void setLagnam(String lagnam) {
        this.lagnam = lagnam;
    }

    public void setLandlineNo(String landlineNo) {
        this.landlineNo = landlineNo;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLivingCountry(String livingCountry) {
        this.livingCountry = livingCountry;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getMatrimonyID() {
        return matrimonyID;
    }

    public void setMatrimonyID(String matrimonyID) {
        this.matrimonyID = matrimonyID;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public void setMotherOccupation(String motherOccupation) {
        this.motherOccupation = motherOccupation;
    }

    /**
     * Name goes first in the registration form's required checks.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativeDistrict() {
        return nativeDistrict;
    }

    public void setNativeDistrict(String nativeDistrict) {
        this.nativeDistrict = nativeDistrict;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getOccupassion() {
        return occupassion;
    }

    public void setOccupassion(String occupassion) {
        this.occupassion = occupassion;
    }

    public String getOrderOfBirth() {
        return orderOfBirth;
    }

    public void setOrderOfBirth(String orderOfBirth) {
        this.orderOfBirth = orderOfBirth;
    }

    public String getPhysicalStatus() {
        return physicalStatus;
    }

    public void setPhysicalStatus(String physicalStatus) {
        this.physicalStatus = physicalStatus;
    }

    /**
     * Pincode is optional in the registration form, so an empty string can be stored back through
     * it.
     */
    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    /**
     * Read into the primary mobile field, the sixth of the eight fields the registration form
     * requires.
     */
    public String getPrimaryMobile() {
        return primaryMobile;
    }

    public void setPrimaryMobile(String primaryMobile) {
        this.primaryMobile = primaryMobile;
    }

    public String getRasi() {
        return rasi;
    }

    public void setRasi(String rasi) {
        this.rasi = rasi;
    }

    public String getSecondaryMobile() {
        return secondaryMobile;
    }

    public void setSecondaryMobile(String secondaryMobile) {
        this.secondaryMobile = secondaryMobile;
    }

    public void setShortlistID(String shortlistID) {
        this.shortlistID = shortlistID;
    }

    public String getSister() {
        return sister;
    }

    public void setSister(String sister) {
        this.sister = sister;
    }

    public String getSisterMarried() {
        return sisterMarried;
    }

    public void setSisterMarried(String sisterMarried) {
        this.sisterMarried = sisterMarried;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getStarID() {
        return starID;
    }

    public void setStarID(String starID) {
        this.starID = starID;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSubcaste(String subcaste) {
        this.subcaste = subcaste;
    }

    public String getThisaiIruuppu() {
        return thisaiIruuppu;
    }

    public void setThisaiIruuppu(String thisaiIruuppu) {
        this.thisaiIruuppu = thisaiIruuppu;
    }

    /**
     * Read into the weight field, the fifth required check in the registration form.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWinSymbol(String winSymbol) {
        this.winSymbol = winSymbol;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made to it are seen through the
     * model, and null is returned if none was set.
     */
    public List<GalleryImages> getGalleryImages() {
        return galleryImages;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getGalleryImages.
     */
    public void setGalleryImages(List<GalleryImages> galleryImages) {
        this.galleryImages = galleryImages;
    }
}
