package app.data.entity;

/**
 * Element type of the lists TagListConverter stores as JSON.
 */
public class Order {
}
