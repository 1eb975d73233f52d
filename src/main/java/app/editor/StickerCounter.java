/*
 * Holds one global sticker count in a static field, shared by every caller with no locking.
 */
package app.editor;

/**
 * Number of stickers on the photo-lab editor's layout. ImageEditActivity resets it on create, and
 * the sticker listeners count adds and deletes against the cap of 10.
 */
public class StickerCounter {
    public static int count = 0;
}
