package com.elvaren.patidar.reposta;

/**
 * Callback for saving or deleting a Post.
 */
public interface ItemListener {
    void onItemSaved(Post item);
    void onItemDeleted(Post item);
}
