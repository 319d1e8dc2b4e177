package com.ls.instagram.domain;

/**
 * A user who liked a media item.
 */
public class Like extends BaseUser {

}
