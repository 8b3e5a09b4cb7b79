package com.elvaren.patidar.reposta;

/**
 * Result of reading a post's page: the post, or a failure with what was read of it, null when
 * the page could not be read.
 */
public interface ItemListener {
    void onItemLoaded(Post item);
    void onItemFailed(Post item);
}
