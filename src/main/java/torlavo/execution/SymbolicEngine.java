/*
 * Runs symbolic execution of one method of a class, one statement at a time. solve resets per-run
 * state and, for instance methods, first executes a constructor on a fresh entry receiver. It then
 * clears the context stack and starts from the target method's valid CFG heads. iterativeTraverse
 * follows the last successor on the current message and forks a cloned message for each other
 * successor, bounded by the configured path length and path count. traverse runs a statement
 * through its processor between the instrumenter's pre and post hooks. Failures are logged once
 * per unit, and solve normally returns the number of distinct units visited.
 */
package torlavo.execution;

import torlavo.config.BaseConfiguration;
import torlavo.config.SymbolicConfiguration;
import torlavo.entity.ContextMessage;
import torlavo.entity.GlobalMessage;
import torlavo.entity.PathInfo;
import torlavo.entity.value.AbstractValue;
import torlavo.entity.value.heap.ref.EntryRefHeapObject;
import torlavo.exception.AbstractTorlavoException;
import torlavo.exception.entity.SymbolicValueProcessException;
import torlavo.exception.internal.InvalidCommandOptionException;
import torlavo.execution.processor.IStmtProcessor;
import torlavo.execution.processor.StmtProcessorFactory;
import torlavo.execution.processor.interprocedure.ICFGProcessor;
import torlavo.record.ExceptionRecord;
import torlavo.util.CFGProcess;
import torlavo.util.MethodSynchronize;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.jimple.Stmt;

/**
 * The symbolic execution engine.
 */
public class SymbolicEngine {

	// The number of paths.
	private int pathNumber = 1;

	/**
	 * Sequence number for the debug path log; it starts at 1 and grows each time a path is
	 * written.
	 */
	private int pathIndex = 1;

	public SootClass getClassUnderAnalysis() {
		return classUnderAnalysis;
	}

	// The class under analysis.
	private SootClass classUnderAnalysis;

	public int getPathNumber() {
		return pathNumber;
	}

	public BufferedWriter getErrorWriter() {
		return errorWriter;
	}
	
	public void setPathNumber(int pathNumber) {
		this.pathNumber = pathNumber;
	}
	
	/**
	 * Resets per-run counters so each call to solve starts at one path and counts its own units.
	 */
	private void init() {
		pathNumber = 1;
		pathIndex = 1;
		// Clearing these lets a unit that failed in an earlier solve call be logged and counted
		// again.
		errorUnitSet.clear();
		visitedUnit.clear();
	}

	/**
	 * Null when the engine is built with the one-argument constructor.
	 */
	private BufferedWriter errorWriter;

	/**
	 * Distinct units executed on any path of the current run, so a unit reached on several paths
	 * counts once; its size is solve's normal result.
	 */
	private Set<Unit> visitedUnit = new HashSet<>();

	public Set<Unit> getErrorUnitSet() {
		return errorUnitSet;
	}

	/**
	 * Units whose failure is already logged in this run; later failures at the same unit on other
	 * paths are not logged again.
	 */
	private Set<Unit> errorUnitSet = new HashSet<>();

	/**
	 * constructor
	 * @param processedClass the class under analysis
	 * @param errorWriter the error file writer
	 */
	public SymbolicEngine(SootClass processedClass, BufferedWriter errorWriter) {
		this(processedClass);
		this.errorWriter = errorWriter;
	}

	/**
	 * constructor
	 * @param processedClass
	 */
	public SymbolicEngine(SootClass processedClass) {
		this.classUnderAnalysis = processedClass;
	}

	public int solve(SootMethod theMethod) {
		this.init();

		// The message starts with an init-method path type; before the target method runs, only
		// its path info is replaced.
		GlobalMessage globalContext = new GlobalMessage(PathInfo.PathType.InitMethod);
		// One entry receiver of the analysed class's type serves as this for both the constructor
		// pass and the target method.
		AbstractValue thisValue = new EntryRefHeapObject(classUnderAnalysis.getType());

		// init methods
		if (!theMethod.isStatic() && !theMethod.getName().equals("<init>")) {
			try {
				traverseInitMethod(globalContext, thisValue);
			} catch (InvalidCommandOptionException | SymbolicValueProcessException e) {
				// When no init method is found, or building its context fails, the run stops here
				// and returns the path counter rather than a visited-unit count.
				return this.pathNumber;
			}
		}

		// Drops the frames left by the init pass so the target context becomes the only frame, and
		// a fresh PathInfo makes the length cap apply to the target run on its own.
		globalContext.getContextStack().clear();
		globalContext.setCurrentPathInfo(new PathInfo());

		try {
			// context message
			ContextMessage currentContext = ICFGProcessor.buildDummyContext(theMethod, thisValue);

			globalContext.pushNewContext(currentContext);

			// Only the valid heads are used as start units; with several heads, all but the last
			// are explored as forks.
			this.iterativeTraverse(CFGProcess.getValidHeads(currentContext.getControlFlowGraph().getHeads()),
					globalContext);
		} catch (SymbolicValueProcessException e) {
			// A failure while building the target context is saved together with the statements
			// recorded so far.
			ExceptionRecord.saveException(e, this.classUnderAnalysis.getName(), globalContext.getStmtList(),
					BaseConfiguration.getTorlavoExceptionFilePath());
		}

		return this.visitedUnit.size();
	}

	/**
	 * execute the initial method of one class
	 * @param globalContext the global path message
	 * @param thisValue the this value
	 * @throws InvalidCommandOptionException : the invalid input option
	 * @throws SymbolicValueProcessException : the value process exception
	 */
	private void traverseInitMethod(GlobalMessage globalContext, AbstractValue thisValue)
			throws InvalidCommandOptionException, SymbolicValueProcessException {

		// A configured init subsignature takes precedence over the search. getMethodUnsafe gives
		// null for an unknown subsignature, and that null reaches the check below.
		SootMethod initMethod = SymbolicConfiguration.init_method_subsignature() == null ? chooseInitMethod()
				: classUnderAnalysis.getMethodUnsafe(SymbolicConfiguration.init_method_subsignature());

		if (initMethod == null) {
			throw new InvalidCommandOptionException(
					"Can not find init method, " + InvalidCommandOptionException.helpMessage);
		}

		ContextMessage initContext = ICFGProcessor.buildDummyContext(initMethod, thisValue);
		globalContext.pushNewContext(initContext);

		// The init pass uses the same traversal, so its forks raise pathNumber and its units land
		// in visitedUnit.
		this.iterativeTraverse(CFGProcess.getValidHeads(initContext.getControlFlowGraph().getHeads()), globalContext);
	}

	/**
	 * choose the init method for symbolic execution
	 * @return the SootMethod
	 */
	private SootMethod chooseInitMethod() {

		// Takes the first method named <init> in list order, so with several constructors the
		// choice follows getSootMethods's ordering; null when there is none.
		List<SootMethod> methodList = MethodSynchronize.getSootMethods(classUnderAnalysis);

		for (int i = 0; i < methodList.size(); i++) {

			if (methodList.get(i).getName().equals("<init>")){
				return methodList.get(i);
			}
		}

		return null;
	}

	/**
	 * the traverse method, perform some approach to symbolic execution methods.
	 * @param unitList : the list of units
	 * @param globalMessage : the global path information
	 */
	private void iterativeTraverse(List<Unit> unitList, GlobalMessage globalMessage) {

		// Each pass executes one unit, and the path ends when no successors remain or its length
		// reaches max_path_length.
		while (unitList.size() != 0 && globalMessage.getCurrentPathInfo().getLength() < SymbolicConfiguration.max_path_length()) {
			try {
				// All successors but the last are explored depth-first as forks while pathNumber
				// is below max_path_number. For example, with a cap of 3, pathNumber 1 and four
				// successors, and no further branching in the forks, two forks run (pathNumber 2,
				// then 3), the third successor is dropped, and the last one continues here.
				for (int i = 0; i < unitList.size() - 1 && pathNumber < SymbolicConfiguration.max_path_number(); i++) {
					pathNumber++;
					// The fork runs on a clone, leaving this message for the last successor.
					GlobalMessage cloneGlobalMessage = (GlobalMessage) globalMessage.clone();
					iterativeTraverse(Collections.singletonList(unitList.get(i)), cloneGlobalMessage);
				}

				// The last successor continues on this same message, and its successors become the
				// next worklist; an empty list ends the path.
				unitList = this.traverse(unitList.get(unitList.size() - 1), globalMessage);

			} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException | ClassCastException | ClassNotFoundException | InstantiationException
					| CloneNotSupportedException | SymbolicValueProcessException | NullPointerException e) {

				// The failing unit is taken as the last in the list, the one passed to traverse.
				// The path is abandoned, and the error is saved only the first time that unit
				// fails in this run.
				if (!errorUnitSet.contains(unitList.get(unitList.size() - 1))) {
					ExceptionRecord.saveException(e, this.classUnderAnalysis.getName(), globalMessage.getStmtList(),
							BaseConfiguration.getTorlavoExceptionFilePath());

					errorUnitSet.add(unitList.get(unitList.size() - 1));
				}
				break;
			} catch (AbstractTorlavoException e) {
				// These exceptions also go to the instrumenter's exception hook and are saved to
				// the APK exception file rather than the internal one.
				if (!errorUnitSet.contains(unitList.get(unitList.size() - 1))) {
					SymbolicConfiguration.getSymbolicInstrumenter().onExceptionProcess(unitList.get(unitList.size() - 1),
							globalMessage, e);
					ExceptionRecord.saveException(e, this.classUnderAnalysis.getName(), globalMessage.getStmtList(),
							BaseConfiguration.getApkExceptionFilePath());

					errorUnitSet.add(unitList.get(unitList.size() - 1));
				}
				break;
			}
		}

		// In debug mode each finished path, forks and cut-off paths included, is appended with its
		// index, its recorded statements and its final length.
		if (BaseConfiguration.DEBUG) {
			try {
				String filePath = BaseConfiguration.getSymbolicPathFolder() + File.separator + "pathInfo.txt";
				File pathFile = new File(filePath);
				// Append mode keeps the output of earlier paths and runs.
				BufferedWriter pathWriter = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(pathFile, true)));
				pathWriter.write(pathIndex++ + ".**********************************************************************\n");

				for (int i = 0; i < globalMessage.getStmtList().size(); i++)
					pathWriter.write(globalMessage.getStmtList().get(i) + "\n");

				pathWriter.write(globalMessage.getCurrentPathInfo().getLength() + "\n");
				pathWriter.write("**********************************************************************\n\n");
				pathWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * the traverse method in one step
	 * @param currentUnit : the current unit
	 * @param globalMessage : the current path information
	 * @return the list of units
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws CloneNotSupportedException
	 * @throws AbstractTorlavoException
	 */
	private List<Unit> traverse(Unit currentUnit, GlobalMessage globalMessage) throws NoSuchMethodException,
			SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
			ClassNotFoundException, InstantiationException, CloneNotSupportedException, AbstractTorlavoException {

		// The pre hook runs before the unit is marked visited or recorded; the post hook runs
		// after the successors are computed but before the length grows.
		SymbolicConfiguration.getSymbolicInstrumenter().onPreStmtExecution(currentUnit, globalMessage);
		this.visitedUnit.add(currentUnit);

		this.recordPathMessage(globalMessage, currentUnit);

		if (BaseConfiguration.DEBUG) {
			this.printPathMessage(globalMessage, currentUnit);
		}

		ContextMessage context = globalMessage.getContextStack().peek();
		// Per-unit invocation counts are kept only while the context is not flagged as processing;
		// a unit seen twice maps to 2.
		if (!context.isProcess())
			context.getUnitToInvokedTime().put(currentUnit,
					context.getUnitToInvokedTime().getOrDefault(currentUnit, 0) + 1);

		// The factory picks a processor by the kind of unit. That same processor first applies the
		// statement's effect, then yields its successors in the ICFG.
		IStmtProcessor processor = StmtProcessorFactory.getUnitProcessor(currentUnit);

		// Every unit is cast to Stmt, so a unit that is not a Stmt fails here with a
		// ClassCastException, which the caller logs.
		processor.process((Stmt) currentUnit, context, globalMessage);

		List<Unit> succeedUnits = processor.getSucceedUnitInICFG((Stmt) currentUnit, context, globalMessage);

		SymbolicConfiguration.getSymbolicInstrumenter().onPostStmtExecution(currentUnit, globalMessage);
		// The length grows by one per executed unit and is the value the max_path_length check
		// reads.
		globalMessage.getCurrentPathInfo().addLength();
		return succeedUnits;
	}

	private void recordPathMessage(GlobalMessage globalMessage, Unit currentUnit) {

		// Builds one log line: four spaces for each frame beyond the first, then the unit, then
		// the method name of frame 0, then the signature of each higher frame; a two-frame stack
		// gives one indent.
		StringBuilder sb = new StringBuilder("");

		for (int i = 1; i < globalMessage.getContextStack().size(); i++) {
			sb.append("    ");
		}

		sb.append(currentUnit.toString() + "\t ");


		sb.append(globalMessage.getContextStack().get(0).getMethod().getName() + "  ");

		for (int i = 1; i < globalMessage.getContextStack().size(); i++)
			sb.append(globalMessage.getContextStack().get(i).getMethod().getSignature() + "  ");

		globalMessage.getStmtList().add(sb.toString());
	}

	private void printPathMessage(GlobalMessage globalMessage, Unit currentUnit) {
		// Writes the same layout as recordPathMessage, except that frame 0 also appears by full
		// signature; the file is reopened in append mode for every unit.
		String filePath = BaseConfiguration.getSymbolicPathFolder() + File.separator + "executePathInfo.txt";
		File pathFile = new File(filePath);

		try {
			BufferedWriter pathWriter = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(pathFile, true)));

			for (int i = 1; i < globalMessage.getContextStack().size(); i++) {
				pathWriter.write("    ");
			}

			pathWriter.write(currentUnit + "\t ");

			pathWriter.write(globalMessage.getContextStack().get(0).getMethod().getSignature() + "  ");

			for (int i = 1; i < globalMessage.getContextStack().size(); i++)
				pathWriter.write(globalMessage.getContextStack().get(i).getMethod().getSignature() + "  ");

			pathWriter.write("\n");

			pathWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
