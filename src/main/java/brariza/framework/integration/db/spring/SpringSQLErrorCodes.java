/*
 * Holds the per-database SQL error code lists that Spring binds from an error-code XML file. It
 * adds duplicate-key codes, transient-resource codes and a pluggable custom translator as
 * properties of its own. Every code-list setter here stores its array sorted, because Spring's
 * error-code translator looks codes up with Arrays.binarySearch, and that only works on sorted
 * input.
 */
package brariza.framework.integration.db.spring;

import org.springframework.jdbc.support.SQLErrorCodes;
import org.springframework.jdbc.support.SQLExceptionTranslator;
import org.springframework.util.StringUtils;

/**
 * Spring 버전에 따라 SQLErrorCodes 기능을 일치시키기 위한 클래스이다.
 * 
 */
public class SpringSQLErrorCodes extends SQLErrorCodes {

	/**
	 * Stays null until setCustomSqlExceptionTranslatorClass receives a non-null class.
	 */
	private SQLExceptionTranslator customSqlExceptionTranslator = null;
	/**
	 * Both lists start as empty arrays rather than null, so a database definition that omits them
	 * simply matches no codes.
	 */
	private String[] duplicateKeyCodes = new String[0];
	private String[] transientDataAccessResourceCodes = new String[0];
	
	/**
	 * SQLErrorCode에 적용할 DB 이름을 반환한다.
	 */
	public String getDatabaseProductName() {
		// Returns the first configured product name, e.g. {"DB2", "DB2/NT"} gives "DB2"; a null or
		// empty array gives null.
		String[] databaseProductNames = getDatabaseProductNames();
		return (databaseProductNames != null && databaseProductNames.length > 0 ? databaseProductNames[0] : null);
	}
	
	public SQLExceptionTranslator getCustomSqlExceptionTranslator() {
		return this.customSqlExceptionTranslator;
	}

	@SuppressWarnings("rawtypes")
	public void setCustomSqlExceptionTranslatorClass(Class customSqlExceptionTranslatorClass) {
		// A null class leaves any earlier translator in place. Otherwise a new instance is made
		// with the no-argument constructor, and a class that does not implement
		// SQLExceptionTranslator fails the cast.
		if (customSqlExceptionTranslatorClass != null) {
			try {
				this.customSqlExceptionTranslator = (SQLExceptionTranslator) customSqlExceptionTranslatorClass.newInstance();
			} catch (InstantiationException ex) {
				throw new RuntimeException("Unable to instantiate " + customSqlExceptionTranslatorClass.getName(), ex);
			} catch (IllegalAccessException ex) {
				throw new RuntimeException("Unable to instantiate " + customSqlExceptionTranslatorClass.getName(), ex);
			}
		}
	}

	@Override
	public void setInvalidResultSetAccessCodes(String[] invalidResultSetAccessCodes) {
		super.setInvalidResultSetAccessCodes(StringUtils.sortStringArray(invalidResultSetAccessCodes));
	}

	public String[] getDuplicateKeyCodes() {
		return duplicateKeyCodes;
	}

	public void setDuplicateKeyCodes(String[] duplicateKeyCodes) {
		this.duplicateKeyCodes = StringUtils.sortStringArray(duplicateKeyCodes);
	}

	@Override
	public void setDataAccessResourceFailureCodes(String[] dataAccessResourceFailureCodes) {
		super.setDataAccessResourceFailureCodes(StringUtils.sortStringArray(dataAccessResourceFailureCodes));
	}
	
	public void setTransientDataAccessResourceCodes(String[] transientDataAccessResourceCodes) {
		this.transientDataAccessResourceCodes = StringUtils.sortStringArray(transientDataAccessResourceCodes);
	}
	
	public String[] getTransientDataAccessResourceCodes() {
		return this.transientDataAccessResourceCodes;
	}

	@Override
	public void setDeadlockLoserCodes(String[] deadlockLoserCodes) {
		super.setDeadlockLoserCodes(StringUtils.sortStringArray(deadlockLoserCodes));
	}

	@Override
	public void setCannotSerializeTransactionCodes(String[] cannotSerializeTransactionCodes) {
		super.setCannotSerializeTransactionCodes(StringUtils.sortStringArray(cannotSerializeTransactionCodes));
	}
}
