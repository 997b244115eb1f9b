/*
 * Plain holder for the signup fields: name, email, mobile, referral and one-time code. All fields
 * start null, and the code has a setter but no getter.
 */
package com.obmetra.magic.helper;

public class UserProfile {


    private String name;
    private String email;
    private String mobile;
    private String refer;
    private String otp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }


}
