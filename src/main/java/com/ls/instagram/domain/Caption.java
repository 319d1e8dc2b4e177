package com.ls.instagram.domain;

/**
 * The caption of a media item.
 */
public class Caption extends Comment {

}
