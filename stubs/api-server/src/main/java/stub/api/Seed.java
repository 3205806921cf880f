// Stand-in for the app's REST server (not available): the in-memory records, read from seed.json.
package stub.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the in-memory records as plain mutable fields, each list starting empty and shop starting
 * null; ImageRec.bytes is transient, so Java serialization skips it.
 */
final class Seed {
    Shop shop;
    List<UserRec> users = new ArrayList<>();
    List<CategoryRec> categories = new ArrayList<>();
    List<BookRec> books = new ArrayList<>();
    List<EventRec> events = new ArrayList<>();
    List<InvRec> inventory = new ArrayList<>();
    List<CustomerRec> customers = new ArrayList<>();
    List<DiscountRec> discounts = new ArrayList<>();
    List<OrderRec> orders = new ArrayList<>();
    List<ImageRec> images = new ArrayList<>();

    static final class Shop { String code, name, logo; }

    static final class UserRec { int id; String userName, password, name, email, firebaseToken; }

    static final class CategoryRec { int id; String name; }

    static final class BookRec {
        int id, categoryId;
        String name, nameEnglish, authorName, barcode;
        long price;
        Integer imageId;
        boolean deleted;
    }

    static final class EventRec { int id; String name, startDate, endDate; }

    static final class InvRec { int id, eventId, bookId, amount; }

    static final class CustomerRec {
        int id, customerType;
        String fullName, phoneNumber, email, nationalCode, registrationId, economicCode, address;
    }

    static final class DiscountRec { int id, eventId; String name; float amount; }

    static final class OrderRec {
        int id, eventId, customerId, sellerId, paymentType;
        Integer discountId;
        String date, time, discountName;
        float discountPercent;
        List<ItemRec> items = new ArrayList<>();
    }

    static final class ItemRec { int bookId, count; Long price; String bookName; }

    static final class ImageRec { int id; String contentType, data; transient byte[] bytes; }
}
