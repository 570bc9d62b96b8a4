/*
 * The page side of edit mode, loaded into every page as a javascript: URL: no line comments, every
 * statement ends with a semicolon, and no per cent sign. Loading it again into a page keeps the
 * cml object it already has.
 * In edit mode a tap follows no link: the tapped element becomes editable and takes the focus or,
 * without contentEditable, a prompt shows its text and the answer replaces it.
 */
(function () {
    if (window.cml) {
        return;
    }
    var cml = window.cml = {
        editMode: false,
        useContentEditable: true,
        editing: null,
        closeEditor: function () {
            if (cml.editing) {
                cml.editing.contentEditable = 'inherit';
                cml.editing.blur();
                cml.editing = null;
            }
        }
    };
    document.addEventListener('click', function (e) {
        if (!cml.editMode) {
            return;
        }
        e.preventDefault();
        e.stopPropagation();
        var el = e.target;
        if (cml.useContentEditable) {
            if (el !== cml.editing) {
                cml.closeEditor();
                el.contentEditable = 'true';
                cml.editing = el;
            }
            el.focus();
        } else {
            var text = prompt('', el.textContent);
            if (text !== null) {
                el.textContent = text;
            }
        }
    }, true);
})();
