/*
 * Describes four database entities in a greenDAO schema and runs the generator on it, writing DAO
 * classes, a DaoMaster and a DaoSession into the directory given as the first argument. Every
 * entity goes through entity(), which tells the generator to leave the entity classes themselves
 * alone, so those classes must keep exactly the property names listed here, such as small_thumb or
 * mAccessToken.
 */
import org.greenrobot.greendao.generator.*;

/** Generates the greenDAO DAOs, DaoMaster and DaoSession for the hand-written entities of com.feisu.greendao.radio. */
public class DaoGen {
    public static void main(String[] args) throws Exception {
        // Version 1 is the schema version the generated DaoMaster opens the database with, and the
        // generator expects the entity classes in the package named here.
        Schema schema = new Schema(1, "com.feisu.greendao.radio");
        schema.setDefaultJavaPackageDao("com.feisu.greendao.db.gen");

        Entity radio = entity(schema, "RadioEntity");
        radio.addLongProperty("id").primaryKey();
        radio.addStringProperty("title");
        radio.addStringProperty("description");
        radio.addStringProperty("small_thumb");
        radio.addStringProperty("large_thumb");
        radio.addBooleanProperty("collected").notNull();
        radio.addBooleanProperty("heard").notNull();
        radio.addLongProperty("heardTime").notNull();
        radio.addIntProperty("position").notNull();

        Entity category = entity(schema, "CategoryBean");
        category.addLongProperty("channelId").primaryKey();
        category.addStringProperty("title");
        category.addIntProperty("icon").notNull();

        Entity history = entity(schema, "SearchHistoryEntity");
        history.addLongProperty("id").primaryKey().autoincrement();
        // A unique key makes a plain insert of an already stored search text fail with a
        // constraint error.
        history.addStringProperty("key").unique();
        history.addLongProperty("time").notNull();

        Entity token = entity(schema, "UserTokenEntity");
        token.addLongProperty("id").primaryKey().autoincrement();
        for (String name : new String[]{"mAccessToken", "mExpiresIn", "mRefreshToken", "mUserId", "nickName", "mTokenType"}) {
            token.addStringProperty(name);
        }
        token.addLongProperty("mExpiresTime").notNull();

        new DaoGenerator().generateAll(schema, args[0]);
    }

    private static Entity entity(Schema schema, String name) {
        Entity entity = schema.addEntity(name);
        entity.setSkipGeneration(true);
        entity.setConstructors(false);
        return entity;
    }
}
