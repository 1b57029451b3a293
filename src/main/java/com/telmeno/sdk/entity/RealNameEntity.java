package com.telmeno.sdk.entity;

/**
 * isVerified answer: 1 = real name already verified.
 */
public class RealNameEntity {
    public int isVerified;
}
