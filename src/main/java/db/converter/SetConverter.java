package db.converter;

/**
 * Named in UserEntity's @TypeConverters; the set column itself goes through ProductListConverter.
 */
public class SetConverter {
}
