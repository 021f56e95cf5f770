/*
 * ActiveJDBC model for PARAMETR rows: dated values stored under a code (KOD), each valid from
 * DATA_OD to DATA_DO, where a null DATA_DO means the row is still open. Static finders return the
 * rows for a code, the row in force on a date, or the rows for the codes listed in
 * PARAMETRY_LOKALNE. On save, afterValidation rejects a row whose start date is not after every
 * other row of the same code or whose range would overlap another. It also closes the open row it
 * supersedes in memory, and afterSave then writes that end date with a direct UPDATE. The
 * remaining members pass each call through to Model unchanged.
 */
package pl.ixranix.stypendia.activemodel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.time.DateUtils;
import org.javalite.activejdbc.Association;
import org.javalite.activejdbc.CallbackListener;
import org.javalite.activejdbc.Errors;
import org.javalite.activejdbc.Formatter;
import org.javalite.activejdbc.LazyList;
import org.javalite.activejdbc.MetaModel;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelListener;
import org.javalite.activejdbc.annotations.Table;
import org.javalite.activejdbc.validation.NumericValidationBuilder;
import org.javalite.activejdbc.validation.ValidationBuilder;
import org.javalite.activejdbc.validation.Validator;

/**
 * Binds the model to the PARAMETR table, so every query issued through the finders below runs
 * against that table.
 */
@Table("PARAMETR")
public class Parametr extends Model {

    /**
     * KOD value of the one code the static block registers in PARAMETRY_LOKALNE.
     */
    public static final String PARAMETR_OPLATA_POCZTOWA = "OPLATA_POCZTOWA";

    /**
     * Codes queried by pobierzParametryLokalne, in the order their placeholders are bound; filled
     * once by the static block below.
     */
    private static final List<String> PARAMETRY_LOKALNE = new ArrayList<>();

    static {
        PARAMETRY_LOKALNE.add(PARAMETR_OPLATA_POCZTOWA);
    }

    /**
     * The older open-ended row that afterValidation closes; its end date is written in afterSave.
     */
    private Parametr zamykanyParametr;

    /**
     * ActiveJDBC builds models reflectively when it loads rows, so a public no-argument
     * constructor has to stay.
     */
    public Parametr() {

    }

    public Date getDataOd() {
        // Returns the java.sql.Date produced by the getDate override below; a null column gives
        // null, which afterValidation treats as "no start date".
        return this.getDate("DATA_OD");
    }

    public void setDataOd(Date dataOd) {
        this.setDate("DATA_OD", dataOd);
    }

    public Date getDataDo() {
        // Null means the parameter is open-ended, which both znajdzParametry and afterValidation
        // rely on.
        return this.getDate("DATA_DO");
    }

    public void setDataDo(Date dataDo) {
        this.setDate("DATA_DO", dataDo);
    }

    public void setKod(String kod) {
        this.setString("KOD", kod);
    }

    public String getKod() {
        return this.getString("KOD");
    }

    public String getNazwa() {
        return this.getString("NAZWA");
    }

    public void setNazwa(String nazwa) {
        this.setString("NAZWA", nazwa);
    }

    public Double getWartoscDouble() {
        // Plain Double, so a null column stays null instead of becoming zero.
        return this.getDouble("wartosc_double");
    }

    public void setWartoscDouble(Double wartoscDouble) {
        this.setDouble("wartosc_double", wartoscDouble);
    }

    public Double getWartoscDouble2() {
        return this.getDouble("WARTOSC_DOUBLE_2");
    }

    public void setWartoscDouble2(Double wartoscDouble2) {
        this.setDouble("WARTOSC_DOUBLE_2", wartoscDouble2);
    }

    public Integer getWartoscInteger() {
        return this.getInteger("WARTOSC_INTEGER");
    }

    public void setWartoscInteger(Integer wartoscInteger) {
        this.setInteger("WARTOSC_INTEGER", wartoscInteger);
    }

    public Double getWartoscDouble3() {
        return this.getDouble("WARTOSC_DOUBLE_3");
    }

    public void setWartoscDouble3(Double wartoscDouble3) {
        this.setDouble("WARTOSC_DOUBLE_3", wartoscDouble3);
    }

    /**
     * Builds one "?" per registered code, joined by commas; with the single code added by the
     * static block the loop yields "?", giving "KOD in(?)", and with two codes it would yield
     * "?,?".
     */
    public static List<Parametr> pobierzParametryLokalne() {
        String in = "";
        for (int i = 0; i < Parametr.PARAMETRY_LOKALNE.size(); i++) {
            in += "?";
            if (i != Parametr.PARAMETRY_LOKALNE.size() - 1) {
                in += ",";
            }
        }
        // toArray supplies the codes in list order, matching the placeholders; results come back
        // ordered by start date, then by name.
        return Parametr.find("KOD in(" + in + ")", PARAMETRY_LOKALNE.toArray()).orderBy("data_od, nazwa asc");
    }

    /**
     * Finds rows of the same code starting on or after the given date; passing the record's own id
     * keeps an update from matching itself, and a null id (a new record) adds no exclusion.
     */
    private static List<Parametr> znajdzPozniejszeParametry(String kod, Date data, Integer id) {
        List<Object> params = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("kod = ? and data_od >= ?");
        // The explicit indexes match the order of the placeholders in the query text, so kod binds
        // first, then the date, then the optional id.
        params.add(0, kod);
        params.add(1, data);
        if (id != null) {
            query.append(" and id <> ?");
            params.add(2, id);
        }
        // Newest start date first; afterValidation only checks whether the list is empty.
        return Parametr.find(query.toString(), params.toArray()).orderBy(" data_od desc");
    }

    private static List<Parametr> znajdzParametry(String kod, Date data) {
        // A closed row matches when the date lies within its range, both ends included by BETWEEN;
        // an open row matches when it started on or before the date. The date is passed twice
        // because the query has two date placeholders.
        return Parametr.find("kod = ? and ((data_do is not null and ? between data_od and data_do) or (data_do is null and data_od <= ?))", kod, data, data);
    }

    /**
     * Returns the first row in force on the date or null if none; the query has no ordering, so
     * with several matches the row picked follows database order.
     */
    public static Parametr znajdzParametr(String kod, Date data) {
        List<Parametr> parametry = znajdzParametry(kod, data);
        if (CollectionUtils.isNotEmpty(parametry)) {
            return parametry.get(0);
        }
        return null;
    }

    /**
     * StringUtils.isEmpty is true for both null and "", so either fails fast instead of running a
     * query with no useful filter.
     */
    public static List<Parametr> znajdzParametry(String kod) {
        if (StringUtils.isEmpty(kod)) {
            throw new IllegalArgumentException("Parametr kod nie może być null lub pusty");
        }
        return Parametr.find("kod = ?", kod).orderBy(" data_od desc");
    }

    /**
     * ActiveJDBC calls this after the declared validators when a record is validated, which save
     * does; any error added here makes the save report failure and leaves both rows unwritten.
     */
    @Override
    protected void afterValidation() {
        // Cleared first so a pending close left over from an earlier validation of this instance
        // is never carried into this save.
        zamykanyParametr = null;
        // Without a code or a start date there is nothing to compare against, and both checks are
        // skipped.
        if (StringUtils.isNotEmpty(getKod()) && getDataOd() != null) {
            // A row can only be appended after the latest start date of its code. Because the
            // query uses ">=", a start equal to an existing one is also rejected: with rows
            // starting on the 1st and the 10th, a new row starting on the 5th or on the 10th gets
            // this error.
            List<Parametr> params = znajdzPozniejszeParametry(getKod(), getDataOd(), (Integer) getId());
            if (CollectionUtils.isNotEmpty(params)) {
                this.addError("data_od", "Istnieją już parametry z datą późniejszą od paramatru zapisywanego");
            } else {
                // Rows already in force on the new start date; at most one is expected.
                List<Parametr> parametry = znajdzParametry(getKod(), getDataOd());
                // Two or more covering rows mean the stored ranges already overlap, so no single
                // row can be closed.
                if (parametry.size() > 1) {
                    this.addError("data_od", "Daty parametrów nie mogą na siebie nachodzić");
                } else if (parametry.size() == 1) {
                    // The single covering row may be this record itself when an existing row is
                    // being saved again.
                    Parametr p = parametry.get(0);
                    // an open-ended parameter is closed the day before the new one starts
                    if (p.getDataDo() == null && !p.getId().equals(this.getId())) {
                        // For example, a new start on the 10th sets the older row's end to the
                        // 9th. That row is written only once this record itself is saved.
                        p.setDataDo(DateUtils.addDays(getDataOd(), -1));
                        // Remembered for afterSave; the changed end date lives only in this
                        // in-memory copy until then.
                        zamykanyParametr = p;
                    } else if (!(p.getId().equals(this.getId()))) {
                        this.addError("data_od", "Daty parametrów nie mogą na siebie nachodzić");
                    }
                }
            }
        }
    }

    /**
     * Runs only after this record's own row has been written, so the older row is closed only when
     * the new one exists.
     */
    @Override
    protected void afterSave() {
        if (zamykanyParametr != null) {
            // Written without its own validation, which would now find this later record.
            Parametr.update("data_do = ?", "id = ?", zamykanyParametr.getDataDo(), zamykanyParametr.getId());
            // Reset so a later save of the same instance does not repeat the update.
            zamykanyParametr = null;
        }
    }

    /**
     * Equality rests on start date, code, name and wartosc_double only; the id and the other value
     * columns are ignored, so a saved row and an unsaved copy with those four values compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Parametr)) {
            return false;
        }
        Parametr tmp = (Parametr) obj;
        return new EqualsBuilder().append(this.getDataOd(), tmp.getDataOd()).
                append(this.getKod(), tmp.getKod()).
                append(this.getNazwa(), tmp.getNazwa()).
                append(this.getWartoscDouble(), tmp.getWartoscDouble()).
                isEquals();
    }

    /**
     * Uses the same four fields as equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(11, 2).
                append(this.getDataOd()).
                append(this.getKod()).
                append(this.getNazwa()).
                append(this.getWartoscDouble()).toHashCode();
    }

    /**
     * Each static method here forwards to the matching static method of Model; instance methods
     * forward to super.
     */
    public static MetaModel getMetaModel() {
        return Model.getMetaModel();
    }

    protected Map<String, Object> getAttributes() {
        return super.getAttributes();
    }

    public void fromMap(Map map) {
        super.fromMap(map);
    }

    protected void hydrate(Map map) {
        super.hydrate(map);
    }

    public <T extends Model> T setId(Object id) {
        return super.setId(id);
    }

    public Model setDate(String attributeName, Object value) {
        return super.setDate(attributeName, value);
    }

    /**
     * Narrows the return type to java.sql.Date, which the Date getters above pass on as
     * java.util.Date.
     */
    public java.sql.Date getDate(String attributeName) {
        return super.getDate(attributeName);
    }

    public void setTS(String attributeName, java.util.Date date) {
        super.setTS(attributeName, date);
    }

    public void set(String[] attributeNames, Object[] values) {
        super.set(attributeNames, values);
    }

    public Model set(String attribute, Object value) {
        return super.set(attribute, value);
    }

    public boolean isFrozen() {
        return super.isFrozen();
    }

    public static List<String> attributes() {
        return Model.attributes();
    }

    public static List<Association> associations() {
        return Model.associations();
    }

    public boolean isNew() {
        return super.isNew();
    }

    public boolean frozen() {
        return super.frozen();
    }

    public boolean delete() {
        return super.delete();
    }

    public void delete(boolean cascade) {
        super.delete(cascade);
    }

    public void deleteCascade() {
        super.deleteCascade();
    }

    public void deleteCascadeExcept(Association... except) {
        super.deleteCascadeExcept(except);
    }

    public void deleteCascadeShallow() {
        super.deleteCascadeShallow();
    }

    public static int delete(String criteria, Object... params) {
        return Model.delete(criteria, params);
    }

    public static boolean exists(Object id) {
        return Model.exists(id);
    }

    public boolean exists() {
        return super.exists();
    }

    public static int deleteAll() {
        return Model.deleteAll();
    }

    /**
     * Used by afterSave: parameters bind first to the placeholders of the set clause, then to
     * those of the criteria, giving "data_do = ?" the end date and "id = ?" the id.
     */
    public static int update(String set, String criteria, Object... params) {
        return Model.update(set, criteria, params);
    }

    public static int updateAll(String set, Object... params) {
        return Model.updateAll(set, params);
    }

    public Map<String, Object> toMap() {
        return super.toMap();
    }

    public String toString() {
        return super.toString();
    }

    public String toXml(int indent, boolean declaration, String... attrs) {
        return super.toXml(indent, declaration, attrs);
    }

    public void beforeClosingTag(int indent, StringWriter sw, String... attrs) {
        super.beforeClosingTag(indent, sw, attrs);
    }

    public String toJson(boolean pretty, String... attrs) {
        return super.toJson(pretty, attrs);
    }

    protected String toJsonP(boolean pretty, String indent, String... attrs) {
        return super.toJsonP(pretty, indent, attrs);
    }

    public void beforeClosingBrace(boolean pretty, String indent, StringWriter sw) {
        super.beforeClosingBrace(pretty, indent, sw);
    }

    public <T extends Model> T parent(Class<T> parentClass) {
        return super.parent(parentClass);
    }

    protected void setCachedParent(Model model) {
        super.setCachedParent(model);
    }

    public void setParents(Model... parents) {
        super.setParents(parents);
    }

    public void setParent(Model parent) {
        super.setParent(parent);
    }

    public <T extends Model> void copyTo(T target) {
        super.copyTo(target);
    }

    public void copyFrom(Model source) {
        super.copyFrom(source);
    }

    protected MetaModel getMetaModelLocal() {
        return super.getMetaModelLocal();
    }

    protected void setMetamodelLocal(MetaModel metaModel) {
        super.setMetamodelLocal(metaModel);
    }

    public void refresh() {
        super.refresh();
    }

    public Object get(String attribute) {
        return super.get(attribute);
    }

    public String getString(String attribute) {
        return super.getString(attribute);
    }

    public byte[] getBytes(String attributeName) {
        return super.getBytes(attributeName);
    }

    public BigDecimal getBigDecimal(String attributeName) {
        return super.getBigDecimal(attributeName);
    }

    public Integer getInteger(String attributeName) {
        return super.getInteger(attributeName);
    }

    public Long getLong(String attributeName) {
        return super.getLong(attributeName);
    }

    public Float getFloat(String attributeName) {
        return super.getFloat(attributeName);
    }

    public Timestamp getTimestamp(String attributeName) {
        return super.getTimestamp(attributeName);
    }

    public Double getDouble(String attributeName) {
        return super.getDouble(attributeName);
    }

    public Boolean getBoolean(String attributeName) {
        return super.getBoolean(attributeName);
    }

    public Model setString(String attributeName, Object value) {
        return super.setString(attributeName, value);
    }

    public Model setBigDecimal(String attributeName, Object value) {
        return super.setBigDecimal(attributeName, value);
    }

    public Model setInteger(String attributeName, Object value) {
        return super.setInteger(attributeName, value);
    }

    public Model setLong(String attributeName, Object value) {
        return super.setLong(attributeName, value);
    }

    public Model setFloat(String attributeName, Object value) {
        return super.setFloat(attributeName, value);
    }

    public Model setTimestamp(String attributeName, Object value) {
        return super.setTimestamp(attributeName, value);
    }

    public Model setDouble(String attributeName, Object value) {
        return super.setDouble(attributeName, value);
    }

    public Model setBoolean(String attributeName, Object value) {
        return super.setBoolean(attributeName, value);
    }

    public <T extends Model> LazyList<T> getAll(Class<T> modelClass) {
        return super.getAll(modelClass);
    }

    public <T extends Model> LazyList<T> get(Class<T> childModelClass, String query, Object... params) {
        return super.get(childModelClass, query, params);
    }

    private <T extends Model> LazyList<T> getFromSuper(String query, String orderBy, Object... params) {
        return super.get(query, orderBy, params);
    }

    protected static NumericValidationBuilder validateNumericalityOf(String... attributes) {
        return Model.validateNumericalityOf(attributes);
    }

    public static ValidationBuilder addValidator(Validator validator) {
        return Model.addValidator(validator);
    }

    /**
     * afterValidation reports every conflict through this method, always on the "data_od"
     * attribute.
     */
    public void addError(String attribute, String message) {
        super.addError(attribute, message);
    }

    public static void removeValidator(Validator validator) {
        Model.removeValidator(validator);
    }

    public static List<Validator> getValidators(Class<Model> modelClass) {
        return Model.getValidators(modelClass);
    }

    protected static ValidationBuilder validateRegexpOf(String attribute, String pattern) {
        return Model.validateRegexpOf(attribute, pattern);
    }

    protected static ValidationBuilder validateEmailOf(String attribute) {
        return Model.validateEmailOf(attribute);
    }

    protected static ValidationBuilder validateRange(String attribute, Number min, Number max) {
        return Model.validateRange(attribute, min, max);
    }

    protected static ValidationBuilder validatePresenceOf(String... attributes) {
        return Model.validatePresenceOf(attributes);
    }

    protected static ValidationBuilder validateWith(Validator validator) {
        return Model.validateWith(validator);
    }

    protected static ValidationBuilder convertDate(String attribute, String format) {
        return Model.convertDate(attribute, format);
    }

    protected static ValidationBuilder convertTimestamp(String attribute, String format) {
        return Model.convertTimestamp(attribute, format);
    }

    public static boolean belongsTo(Class<? extends Model> parent) {
        return Model.belongsTo(parent);
    }

    public static void addCallbacks(CallbackListener... callbacks) {
        Model.addCallbacks(callbacks);
    }

    /**
     * Validating also runs afterValidation, so a call here can change another row's end date in
     * memory and set a pending close.
     */
    public boolean isValid() {
        return super.isValid();
    }

    public void validate() {
        super.validate();
    }

    public boolean hasErrors() {
        return super.hasErrors();
    }

    public void addValidator(Validator validator, String attribute) {
        super.addValidator(validator, attribute);
    }

    public Errors errors() {
        return super.errors();
    }

    public Errors errors(Locale locale) {
        return super.errors(locale);
    }

    public static <T extends Model> T create(Object... namesAndValues) {
        return Model.create(namesAndValues);
    }

    public Model set(Object... namesAndValues) {
        return super.set(namesAndValues);
    }

    public static <T extends Model> T createIt(Object... namesAndValues) {
        return Model.createIt(namesAndValues);
    }

    /**
     * Returns null when no row has the id.
     */
    public static <T extends Model> T findById(Object id) {
        return Model.findById(id);
    }

    public static <T extends Model> LazyList<T> where(String query, Object... params) {
        return Model.where(query, params);
    }

    /**
     * Returns a LazyList, which is why the finders above can chain orderBy onto it before the rows
     * are read.
     */
    public static <T extends Model> LazyList<T> find(String query, Object... params) {
        return Model.find(query, params);
    }

    public static <T extends Model> T findFirst(String query, Object... params) {
        return Model.findFirst(query, params);
    }

    public static <T extends Model> T first(String query, Object... params) {
        return Model.first(query, params);
    }

    public static void find(String query, ModelListener listener) {
        Model.find(query, listener);
    }

    public static void findWith(ModelListener listener, String query, Object... params) {
        Model.findWith(listener, query, params);
    }

    public static <T extends Model> LazyList<T> findBySQL(String fullQuery, Object... params) {
        return Model.findBySQL(fullQuery, params);
    }

    public static <T extends Model> LazyList<T> findAll() {
        return Model.findAll();
    }

    public void add(Model child) {
        super.add(child);
    }

    public void remove(Model child) {
        super.remove(child);
    }

    /**
     * Unlike save, signals validation errors by throwing rather than by returning false; the
     * callbacks above run either way.
     */
    public boolean saveIt() {
        return super.saveIt();
    }

    public void reset() {
        super.reset();
    }

    public void thaw() {
        super.thaw();
    }

    public void defrost() {
        super.defrost();
    }

    /**
     * Returns false when validation, including afterValidation, added errors; in that case
     * afterSave does not run.
     */
    public boolean save() {
        return super.save();
    }

    public static Long count() {
        return Model.count();
    }

    public static Long count(String query, Object... params) {
        return Model.count(query, params);
    }

    static <T extends Model> T instance(Map map, MetaModel m) {
        return Model.instance(map, m);
    }

    private static <T extends Model> Class<T> getModelClass() {
        return Model.getDaClass();
    }

    public static String getTableName() {
        return Model.getTableName();
    }

    /**
     * afterValidation casts this value to Integer, so the id column is expected to load as
     * Integer; it is null before the first save.
     */
    public Object getId() {
        return super.getId();
    }

    public String getIdName() {
        return super.getIdName();
    }

    protected void setChildren(Class childClass, List<Model> children) {
        super.setChildren(childClass, children);
    }

    public String toInsert() {
        return super.toInsert();
    }

    public String toInsert(String dbType, String addCommas) {
        return super.toInsert(dbType, addCommas);
    }

    public String toInsert(Formatter... formatters) {
        return super.toInsert(formatters);
    }

    public static void purgeCache() {
        Model.purgeCache();
    }

    public Long getLongId() {
        return super.getLongId();
    }

    private static void purgeEdgesLocal() {
        Model.purgeEdges();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
    }

    /**
     * Returns the fully qualified class name as a literal string.
     */
    public static String getClassName() {
        return "pl.ixranix.stypendia.activemodel.Parametr";
    }
}
