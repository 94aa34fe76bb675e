package app.data.entity;

/**
 * Element type of the lists NoteListConverter stores as JSON.
 */
public class Detail {
}
