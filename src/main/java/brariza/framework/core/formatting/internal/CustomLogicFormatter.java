/*
 * Runs a BeanShell script from the field metadata to produce the formatted value, the same way in
 * both directions. Each call builds a new Interpreter and binds value, currentRow, dataSet and
 * locale as script variables. It then evaluates formattingLogic and returns whatever the script
 * left in result, cast to String.
 */
package brariza.framework.core.formatting.internal;

import bsh.EvalError;
import bsh.Interpreter;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.formatting.FormattingException;

public class CustomLogicFormatter extends AbsFormatter
{
	public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		
       // A fresh interpreter per call keeps variables from one field's script out of the next.
       Interpreter i = new Interpreter();  // Construct an interpreter
		
		try
        {
			
	        i.set("value", value);
	        i.set("currentRow", currentRow);
	        i.set("dataSet", dataSet);
	        i.set("locale", locale);
	        
	        i.eval(formattingLogic);

	        // A non-String result raises ClassCastException, which is not turned into a
	        // FormattingException.
	        result = (String)i.get("result");
	        
        } catch (EvalError e)
        {
        	// Script errors are reported with the script text as the only message parameter.
        	throw new FormattingException("SKFE2115", new String[]{formattingLogic}, e);

        }

		return result;
	}

	public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale) throws FormattingException
	{
		String result = value;
		
        Interpreter i = new Interpreter();  // Construct an interpreter
		
		try
        {
			
	        i.set("value", value);
	        i.set("currentRow", currentRow);
	        i.set("dataSet", dataSet);
	        i.set("locale", locale);
	        
	        i.eval(formattingLogic);
	        
	        result = (String)i.get("result");

        } catch (EvalError e)
        {
        	throw new FormattingException("SKFE2115", new String[]{formattingLogic}, e);
        }
		
		return result;
	}

}
