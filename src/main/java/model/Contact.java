package model;

import android.net.Uri;

import serialization.SerializedField;

public class Contact extends BaseItem {
    @SerializedField("id")
    protected String id;

    /**
     * The transient fields are skipped by serialization; only the id survives, so these must be
     * refilled after restoring.
     */
    protected transient String name;

    protected transient String address;

    protected transient String phone;

    protected transient Uri photo;

    protected transient int type;

    protected transient int connected;

    public Contact(String uniqueId) {
        super();
        id = uniqueId;
    }

    public int getConnected() {
        return connected;
    }

    // Copies the transient details; the id and the connected count stay as they are.
    public void copyFrom(Contact from) {
        setName(from.getName());
        setAddress(from.getAddress());
        setPhone(from.getPhone());
        setPhoto(from.getPhoto());
        setType(from.getType());
    }

    public boolean isContact() {
        // This is an exact match on the wildcard id, unlike isGroup, which accepts any id with the
        // group prefix.
        return id != null && id.equals("contact://**");
    }

    /** A call rule of the contact is on: its connected count is above 0. */
    public boolean isEnabled() {
        return connected > 0;
    }

    public boolean isGroup() {
        return id != null && id.startsWith("group://");
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPhoto() {
        return photo;
    }

    /**
     * Changing the id changes equals and hashCode, so a Contact must not be re-keyed while it sits
     * in a hashed set or map.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(Uri photo) {
        this.photo = photo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof Contact)) {
            return false;
        }
        final Contact other = (Contact) o;
        // Equality and the hash both rest only on id, so it must be non-null before a
        // Contact is compared or hashed, or a NullPointerException is thrown.
        return (id.equals(other.id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public Extras getExtras() {
        // Callers must handle a null result.
        return null;
    }
}
