/*
 * Evaluates strings that begin with "G:" as Groovy scripts, binding a GroovyContext as "ctx", and
 * returns every other string unchanged. Compiled scripts are cached by expression text and shared
 * by all instances. Each run locks the shared Script, so only one binding is set and used at a
 * time.
 */
package ar.com.brarono.cuentasimple.ejb.util;

import ar.com.brarono.cuentasimple.ejb.exception.ApplicationException;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class GroovyParser {
    /**
     * The key is the text after the "G:" prefix, so parsers with different contexts reuse the same
     * compiled Script.
     */
    private static final Map<String,Script> compiledGroovyScriptCache = new ConcurrentHashMap<>();
    private GroovyShell groovyShell;
    private final GroovyContext ctx;

    public GroovyParser(GroovyContext ctx) {
        this.ctx = ctx;
    }

    public Object eval(String exp){
        if(StringUtils.isEmpty(exp))
            return exp;
        // Trimming only affects the prefix check and the script text. A non-Groovy input such as "
        // abc " is returned as given, untrimmed.
        String expTrimmed = exp.trim();
        if(expTrimmed.startsWith("G:")){
            String gExpression = "";
            try {
                if(groovyShell == null)
                    groovyShell = new GroovyShell();
                gExpression = expTrimmed.substring(2);
                Script compiledScript = compiledGroovyScriptCache.get(gExpression);
                if(compiledScript == null){
                    compiledScript = groovyShell.parse(gExpression);
                    compiledGroovyScriptCache.put(gExpression, compiledScript);
                }
                // A Script keeps its binding as instance state, so the set-and-run pair is locked
                // to stop another thread swapping in its own ctx mid-run.
                synchronized(compiledScript){
                    Binding binding = new Binding();
                    binding.setVariable("ctx", ctx);
                    compiledScript.setBinding(binding);
                    return compiledScript.run();
                }
            } catch (Exception e) {
                throw new ApplicationException("Error compilando/ejecutando groovy ["+gExpression+"]", e);
            }
        }
        return exp;
    }

    public String evalString(String exp){
        // Works only when the script result or the unchanged input is a String or null. Any other
        // result fails on this cast.
        return (String) eval(exp);
    }
}
