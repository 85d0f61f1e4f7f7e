/*
 * Holds a byte array with two short values, number and allNumber, and orders instances by number
 * alone, so sorting a list arranges them by ascending number.
 */
package com.cyrerel.bean;

public class PictureBean implements Comparable<PictureBean> {

    private byte[] data;
    private short number;
    private short allNumber;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public short getNumber() {
        return number;
    }

    public void setNumber(short number) {
        this.number = number;
    }

    public short getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(short allNumber) {
        this.allNumber = allNumber;
    }

    @Override
    public int compareTo(PictureBean another) {
        if (another != null && this.number < another.number) {
            return -1;
        } else if (another != null && this.number == another.number) {
            return 0;
        } else {
            return 1;
        }
    }
}
