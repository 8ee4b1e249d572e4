package dto;

/**
 * Data type of an ApiResult in app/api; nothing in the app reads its fields.
 */
public class PayCreateDto {
}
