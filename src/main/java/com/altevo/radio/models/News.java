package com.altevo.radio.models;

/**
 * A news item as the guest page reads it: the fields of a HomeFeed it shows. The news detail
 * fetches the post itself by its id.
 */
public class News extends HomeFeed {
}
